/*
 * Implements vk by building a new uk_2 on each call, with a fresh na and a coroutine scope over
 * that na's context.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScopeKt;

public final class wd implements vk {
  @Override
  public final uk_2 a(String factoryName) {
    // Fails with NullPointerException on a null name before anything is built.
    factoryName.getClass();
    na holder = new na();
    return new uk_2(CoroutineScopeKt.CoroutineScope((CoroutineContext)holder.c.getValue()), holder, factoryName);
  }
}
