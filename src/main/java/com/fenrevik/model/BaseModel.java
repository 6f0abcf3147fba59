/*
 * Empty base type that query results are typed against in the listener callbacks.
 */
package com.fenrevik.model;

public class BaseModel {}
