/*
 * BaseResponse that carries an error. The default constructor sets code -1 and a generic retry
 * message, while the copy constructor takes the code and message from another response.
 */
package com.galrafen.u.models;

public class ResponseError extends BaseResponse {

    private static final int UNKNOWN_ERROR_CODE = -1;
    private static final String UNKNOWN_ERROR_MESSAGE = "Internal Error, please try again";


    public ResponseError() {
        setCode(UNKNOWN_ERROR_CODE);
        setErrorMessage(UNKNOWN_ERROR_MESSAGE);
    }

    public ResponseError(BaseResponse baseResponse) {
        setCode(baseResponse.getCode());
        setErrorMessage(baseResponse.getErrorMessage());
    }

}
