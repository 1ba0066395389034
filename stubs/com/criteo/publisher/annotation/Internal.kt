// Stand-in for the Criteo publisher SDK's Internal annotation, which no registry serves here. It
// only marks a member as meant for the named adapter, as the SDK's does.
package com.criteo.publisher.annotation

@Retention(AnnotationRetention.BINARY)
annotation class Internal(val value: String)
