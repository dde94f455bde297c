package com.facebook;

/** Stand-in for the Facebook SDK's GraphResponse (a type only here). */
public class GraphResponse {
}
