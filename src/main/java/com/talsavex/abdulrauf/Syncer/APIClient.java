/*
 * Declares an empty class with no members.
 */
package com.talsavex.abdulrauf.Syncer;

public class APIClient {
}
