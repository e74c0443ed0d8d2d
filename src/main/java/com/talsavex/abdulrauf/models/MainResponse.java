package com.talsavex.abdulrauf.models;

/** What a content sync returns to its caller; the synced data itself goes to the tables. */
public class MainResponse {
}
