// Stand-in for Google's User Messaging Platform FormError; never produced here.
package com.google.android.ump;

public interface FormError {

    int getErrorCode();

    String getMessage();
}
