/*
 * Declares a public class with no fields or methods, so only its default constructor exists.
 */
package com.misalio.utility;

public class ConfigXMLFileReader {
}
