package com.caldetor.ui;

/**
 * Holds a text and a URL. Both are null until they are assigned.
 */
final class ReplyTarget {
    String text = null;
    String url = null;
    
    ReplyTarget() { }
}
