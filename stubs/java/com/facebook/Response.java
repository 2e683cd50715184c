// Stand-in for the Facebook SDK 3 (a sign-in service that can't be had here): a request's
// answer, which carries nothing here.
package com.facebook;

public class Response {
}
