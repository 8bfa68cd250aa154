/*
 * Pairs a device answer with the request that produced it, storing and returning both int arrays
 * by reference without copying.
 */
package com.ralmetix.jdisplaysmartclient.dao;

public class AnswerWithRequest {
    private int[] answerBytes;
    private int[] requestBytes;

    public AnswerWithRequest(int[] answerBytes, int[] requestBytes) {
        this.answerBytes = answerBytes;
        this.requestBytes = requestBytes;
    }

    public int[] getAnswerBytes() {
        return answerBytes;
    }

    public int[] getRequestBytes() {
        return requestBytes;
    }

}
