/*
 * A Runnable whose run calls show on the input screen it was given.
 */
package unnamed;

final class ScreenLoaderTask implements Runnable {
   private final InputScreen screen;

   ScreenLoaderTask(InputScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      this.screen.show();
   }
}
