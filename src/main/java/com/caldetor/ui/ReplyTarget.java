package com.caldetor.ui;

/**
 * Holds a text and a label. Both are null until they are assigned.
 */
final class ReplyTarget {
    String text = null;
    String label = null;
    
    ReplyTarget() { }
}
