/*
 * Declares an empty interface with no methods.
 */
package com.talsavex.abdulrauf.Syncer;

public interface APIInterface {
}
