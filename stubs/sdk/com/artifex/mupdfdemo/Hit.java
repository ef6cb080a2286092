/* Stand-in for the customised MuPDF demo viewer (not served by Maven Central): only the members the app calls. */
package com.artifex.mupdfdemo;

public enum Hit {
    Nothing, Widget, Annotation
}
