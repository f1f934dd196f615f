/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lanvezo.ott.sdk.access.inside;

class TempConfig {
}
