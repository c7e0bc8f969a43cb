/*
 * Exposes one shared Compose lambda, built at class load around ContentLambda, through a static
 * field and a getter.
 */
package ui.compose;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

/** Holds the Compose content lambda. */
public final class ComposableHolder {
  public static final ComposableHolder INSTANCE = new ComposableHolder();

  @NotNull public static Function2 content =
      ComposableLambdaKt.composableLambdaInstance(1102506404, false, ContentLambda.INSTANCE);

  @NotNull
  public final Function2 getContent() {
    // Reads the static field, so it reflects any later reassignment of content.
    return content;
  }
}
