/*
 * Runs one HTTP call to the server and parses its reply. A subclass supplies the relative URL and
 * the method, and adds headers, query parameters, form fields, files or a JSON string before
 * getResult. getResult checks connectivity, retries once on an I/O error and hands the body to a
 * BaseParser for the chosen response class. The request object is built on first use and then
 * reused, so everything must be added before the first getResult. Tasks compare equal by class,
 * which TaskManager relies on when cancelling.
 */
package com.galrafen.u.network;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.google.gson.JsonSyntaxException;
import com.galrafen.u.models.BaseResponse;
import com.galrafen.u.parsers.BaseParser;
import com.galrafen.u.utils.MyLog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Class for communication with the server.
 */
public abstract class NetworkTask {
    protected static final String JSON_CONTENT_TYPE = "application/json";

    private Object mTag;
    /**
     * Built on the first call to getHttpRequest and reused for retries and any later calls.
     */
    private HttpRequestBase mHttpRequestBase;
    /**
     * Each collection starts as null and is created by its first add call; null means nothing of
     * that kind was added.
     */
    private Set<Header> mHeaders;
    private Set<NameValuePair> mParams;
    private Set<NameValuePair> mQueryParams;
    /**
     * Multipart body; when it exists, the url-encoded params are also added to it as text parts.
     */
    private MultipartEntity mFileEntity;
    private String mStringEntity;
    private Class<?> mParsingClassType;
    private BaseParser mParser;

    /**
     * Timeouts are in milliseconds: 15 s to wait for data and 8 s to connect. Subclasses change
     * them through getSocketTimeOut and getConnectionTimeOut.
     */
    private static final int SOCKET_TIMEOUT = 15000;
    private static final int CONNECTION_TIMEOUT = 8000;
    /**
     * Counts total attempts, not extra retries: 2 means a single retry after a failed call.
     */
    private static final int MAX_RETRIES = 2;

    protected final String TAG = getClass().getSimpleName();

    protected String getBaseUrl() {
        return NetworkUtils.getServerUrl();
    }

    protected abstract String getRelativeUrl();

    protected abstract RequestType getRequestType();

    protected void addHeader(String key, String value) {
        if (mHeaders == null) {
            mHeaders = new HashSet<Header>();
        }
        mHeaders.add(new BasicHeader(key, value));
    }

    /**
     * Form fields are kept in a set, so an identical key and value added twice is sent once, while
     * one key with two different values is sent twice.
     */
    protected void addUrlEncodedParam(String key, String value) {
        if (mParams == null) {
            mParams = new HashSet<NameValuePair>();
        }

        mParams.add(new BasicNameValuePair(key, value));
    }

    /**
     * A file that does not exist is skipped silently. A file whose extension has no known mime
     * type goes as application/octet-stream.
     */
    protected void addFileEntity(String name, File file) {
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

            if (mFileEntity == null) {
                mFileEntity = new MultipartEntity();
            }

            ContentBody fileBody = mimeType != null ? new FileBody(file, mimeType) : new FileBody(file);
            mFileEntity.addPart(name, fileBody);
        }
    }

    protected void addQueryParam(String key, String value) {
        if (mQueryParams == null) {
            mQueryParams = new HashSet<NameValuePair>();
        }

        mQueryParams.add(new BasicNameValuePair(key, value));
    }

    /**
     * Removes only the first pair found with this key and then adds the new pair; if no pair
     * matches, it simply adds.
     */
    protected void replaceQueryParam(String key, String value) {
        if (mQueryParams != null) {
            Iterator<NameValuePair> it = mQueryParams.iterator();

            while (it.hasNext()) {
                NameValuePair nvp = it.next();
                if (nvp.getName().equals(key)) {
                    it.remove();
                    break;
                }
            }
        }

        addQueryParam(key, value);
    }

    protected void setStringEntity(String json) {
        mStringEntity = json;
    }

    protected void setParsingClassType(Class<?> type) {
        mParsingClassType = type;
    }

    protected void setParser(BaseParser parser) {
        mParser = parser;
    }

    /**
     * Opens a new client for every attempt, using the configured timeouts, and returns the status
     * code and body text. The body is read as UTF-8 when the entity declares no charset, and it
     * stays null when the reply has no entity.
     */
    private ServerResponse callServer() throws IOException {
        ServerResponse serverResponse = new ServerResponse();
        String url = getFullUrl();
        MyLog.d(TAG, getRequestType().name() + " request: " + url);
        HttpRequestBase requestBase = getHttpRequest(url);
        HttpResponse response;

        HttpParams timeoutParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(timeoutParams, getConnectionTimeOut());
        HttpConnectionParams.setSoTimeout(timeoutParams, getSocketTimeOut());
        HttpClient httpClient = new DefaultHttpClient(timeoutParams);

        response = httpClient.execute(requestBase);

        serverResponse.code = response.getStatusLine().getStatusCode();

        String content = null;

        final HttpEntity responseEntity = response.getEntity();
        if (responseEntity != null) {
            content = EntityUtils.toString(responseEntity, "UTF-8");
        }

        serverResponse.response = content;
        return serverResponse;
    }

    /**
     * Appends the relative path, already encoded, to the base URL, then adds each query pair with
     * encoding. Pairs with a null value are left out, and set order decides parameter order. For
     * example base B, relative a/b and lat=1 give B/a/b?lat=1.
     */
    protected String getFullUrl() throws UnsupportedEncodingException {
        Uri.Builder urlBuilder = Uri.parse(getBaseUrl())
                .buildUpon()
                .appendEncodedPath(getRelativeUrl());


        if (mQueryParams != null) {
            for (NameValuePair nvp : mQueryParams) {
                if (nvp.getValue() != null) {
                    urlBuilder.appendQueryParameter(nvp.getName(), nvp.getValue());
                }
            }
        }

        return urlBuilder.toString();
    }

    /**
     * Chooses one body. Files win, with form params added as UTF-8 text parts; otherwise the form
     * params become a UTF-8 url-encoded form; otherwise the JSON string is used; otherwise there
     * is no body. Because parts are added to the shared multipart entity, this may run only once
     * per task, which the caching in getHttpRequest ensures.
     */
    private HttpEntity getHttpEntity() throws UnsupportedEncodingException {
        HttpEntity entity = null;

        if (mFileEntity != null) {
            if (mParams != null) {
                for (NameValuePair nvp : mParams) {
                    MyLog.i(TAG, "part -> " + nvp.getName() + "=" + nvp.getValue());
                    mFileEntity.addPart(nvp.getName(), new StringBody(nvp.getValue(), Charset.forName("UTF-8")));
                }
            }

            entity = mFileEntity;
        } else if (mParams != null) {
            for (NameValuePair nvp : mParams) {
                MyLog.i(TAG, "param -> " + nvp.getName() + "=" + nvp.getValue());
            }
            entity = new UrlEncodedFormEntity(new ArrayList<NameValuePair>(mParams), "UTF-8");
        } else if (mStringEntity != null) {
            MyLog.i(TAG, "String entity=" + mStringEntity);
            entity = new StringEntity(mStringEntity, "UTF-8");
        }

        return entity;
    }

    /**
     * The url argument matters only on the first call; later calls return the cached request
     * unchanged.
     */
    private HttpRequestBase getHttpRequest(String url) throws UnsupportedEncodingException {
        if (mHttpRequestBase == null) {
            HttpEntity entity = getHttpEntity();

            switch (getRequestType()) {
                case GET:
                    mHttpRequestBase = new HttpGet(url);
                    break;
                case POST:
                    mHttpRequestBase = new HttpPost(url);
                    break;
                case PUT:
                    mHttpRequestBase = new HttpPut(url);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown Request type");
            }

            // GET does not enclose an entity, so a GET task with a body fails here with a
            // ClassCastException that carries a clearer message and the original stack trace.
            if (entity != null) {
                try {
                    ((HttpEntityEnclosingRequestBase) mHttpRequestBase).setEntity(entity);
                } catch (ClassCastException e) {
                    ClassCastException exception = new ClassCastException("This request type does not support entities");
                    exception.setStackTrace(e.getStackTrace());
                    throw exception;
                }
            }

            addHeaders(mHttpRequestBase);
        }

        return mHttpRequestBase;
    }

    /**
     * setHeader replaces an earlier header with the same name, so only one of two headers sharing
     * a name is sent.
     */
    private void addHeaders(HttpRequestBase requestBase) {
        if (mHeaders != null) {
            for (Header header : mHeaders) {
                MyLog.i(TAG, "header -> " + header.getName() + "=" + header.getValue());
                requestBase.setHeader(header);
            }
        }
    }

    /**
     * Built lazily so that a parser or class type set before getResult is used; with neither set,
     * replies parse as BaseResponse.
     */
    private BaseParser getParser() {
        if (mParser == null) {
            mParser = new BaseParser(getClassType());
        }

        return mParser;
    }

    private Class<?> getClassType() {
        if (mParsingClassType == null) {
            mParsingClassType = BaseResponse.class;
        }

        return mParsingClassType;
    }

    /**
     * When offline, returns the no-connection response without calling the server. Otherwise it
     * tries up to MAX_RETRIES times, waiting 500 ms between tries, and rethrows the last
     * IOException. A non-200 status with an empty body becomes the server-error response. Any
     * other body is parsed, including error bodies such as a 404 that carries JSON, and a
     * JsonSyntaxException from the parser passes to the caller.
     */
    public BaseResponse getResult() throws JsonSyntaxException, IOException {
        if (NetworkUtils.isOnline()) {
            int tries = 0;
            ServerResponse server = null;
            while (true) {
                tries++;

                if (tries > MAX_RETRIES) {
                    break;
                }

                try {
                    server = callServer();
                    break;
                } catch (IOException e) {
                    if (tries == MAX_RETRIES) {
                        throw e;
                    } else {
                        try {
                            // An interrupted wait is only logged, and the retry still goes ahead.
                            Thread.sleep(500);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }

            MyLog.i(TAG, "response: " + server.response);
            MyLog.i(TAG, "statusCode: " + server.code);

            return server.code != HttpStatus.SC_OK && TextUtils.isEmpty(server.response) ?
                    NetworkUtils.getServerErrorResponse() : getParser().parse(server.response);
        }

        return NetworkUtils.getNoConnectionResponse();
    }

    protected int getConnectionTimeOut() {
        return CONNECTION_TIMEOUT;
    }

    protected int getSocketTimeOut() {
        return SOCKET_TIMEOUT;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public enum RequestType {
        POST, GET, PUT
    }

    private class ServerResponse {
        private String response;
        private int code;
    }

    /**
     * Equality and hash use only the class name, so two instances of one task class count as the
     * same task whatever their parameters.
     */
    @Override
    public int hashCode() {
        return getClass().getName().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass().getName().equals(getClass().getName());
    }
}
