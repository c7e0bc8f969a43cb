package ui.compose;

import androidx.compose.runtime.Composer;

import app.startup.StartupScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

/** Composable content that renders the startup screen. */
final class ContentLambda implements Function2 {
  public static final ContentLambda INSTANCE = new ContentLambda();

  public void content(@NotNull Composer $composer, int $changed) {
    // Skips recomposition when nothing changed and the composer allows skipping.
    if (($changed & 0b1011) == 0b0010 && $composer.getSkipping()) {
      $composer.skipToGroupEnd();
    } else {
      // 0 passes no changed flags, leaving the skip decision to the callee.
      StartupScreenKt.StartupContent($composer, 0);
    }
  }

  @Override
  public Object invoke(Object c, Object cc) {
    // c must be a Composer and cc a Number, or a ClassCastException is thrown.
    content((Composer) c, ((Number) cc).intValue());
    return Unit.INSTANCE;
  }
}
