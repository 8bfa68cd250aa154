/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package com.ralmetix.jdisplaysmartclient.network.gpt;

public interface ServerResponceHandler {
}
