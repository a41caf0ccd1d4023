// Stand-in for Highcharts' HIConsumer: the callback a native event handler runs.
package com.highsoft.highcharts.core;

public interface HIConsumer<T> {
  void accept(T t);
}
