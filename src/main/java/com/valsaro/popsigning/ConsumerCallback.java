/*
 * RxJava consumer that stores the latest accepted value; getResponse returns it, or null before
 * any arrives.
 */
package com.valsaro.popsigning;

import io.reactivex.functions.Consumer;

public class ConsumerCallback<T> implements Consumer<T> {

  private T response;

  @Override
  public void accept(T response) throws Exception {
    this.response = response;
  }

  public T getResponse() {
    return response;
  }
}
