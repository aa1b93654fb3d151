/*
 * Empty package-private class with no fields or methods.
 */
package com.caldetor.ui;

final class Placeholder {
}
