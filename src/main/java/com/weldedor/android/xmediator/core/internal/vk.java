/*
 * Contract that turns a factory name into a uk_2 instance.
 */
package com.weldedor.android.xmediator.core.internal;

public interface vk {
  uk_2 a(String factoryName);
}
