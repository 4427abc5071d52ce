/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package com.belvotia.util;

public interface OperateGame {
}
