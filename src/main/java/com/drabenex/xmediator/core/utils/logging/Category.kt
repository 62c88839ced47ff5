/*
 * Holds one name; as a plain class, instances compare by identity.
 */
package com.drabenex.xmediator.core.utils.logging

class Category(val name: String)
