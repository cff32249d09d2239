/*
 * Callback with a single method that receives a string of text.
 */
package com.brarorel.core.chat.listener;

public interface TextListener {
  public void onText(String text);

}
