/*
 * Fills three identifiers held in IdentityStore's shared companion state, in order, taking each
 * from the owner's sources only when its cached value is still empty.
 */
package com.weldedor.android.xmediator.core.internal

class IdentityInitializer(
    private val owner: IdentityStore,
) {
    /** Fills in each cached identifier that is still empty. */
    suspend fun initialize() {
        // A null userId becomes empty, so a later call will try again.
        IdentityStore.userId =
            IdentityStore.userId.ifEmpty {
                owner.userPropertiesHolder.userProperties
                    .get()
                    .userId
                    .orEmpty()
            }

        IdentityStore.sourceId =
            IdentityStore.sourceId.ifEmpty {
                owner.idSource.fetchId()
            }

        IdentityStore.resolvedId =
            IdentityStore.resolvedId.ifEmpty {
                owner.idResolver.resolve().value
            }
    }
}
