/*
 * Provides a zero-argument Float lambda whose invocation throws NullPointerException.
 */
package androidx.compose.material

import kotlin.jvm.internal.Lambda

internal class AnchoredDraggableDefaultsVelocityThresholdLambda :
  Lambda<Float>(0),
  () -> Float {

  override fun invoke(): Float = throw NullPointerException()
}
