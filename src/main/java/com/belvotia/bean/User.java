/*
 * Declares no fields or methods; Operate keeps a static field of this type.
 */
package com.belvotia.bean;

public class User {
}
