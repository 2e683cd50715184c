// Stand-in for the Facebook SDK 3 (a sign-in service that can't be had here): a Graph user.
package com.facebook.model;

public interface GraphUser {
    String getId();

    String getName();
}
