/*
 * Runs the version check off the UI thread. Any exception shows a connection alert over the main
 * menu with an ExitListener. When a nonzero version is known and isUpToDate is false, an update
 * alert with an OpenUrlListener is pushed instead. The menu passed in is not stored.
 */
package unnamed;

final class UpdateCheckTask implements Runnable{


 UpdateCheckTask(MainMenuScreen menu) {
  }

 public final void run() {
      try {
         VersionChecker.checkUpdate();
      } catch (Exception ex) {
         ex.printStackTrace();
         AlertScreen errorAlert = new AlertScreen("Thông báo", "Lỗi kết nối ", (byte) 1);
         GameApp.screenManager.pushScreen(GameApp.mainMenu, errorAlert);
         errorAlert.setExitOnYes(true);
         errorAlert.addActionListener(new ExitListener(this));
         return;
      }

      if (VersionChecker.getVersion() != 0.0F && !VersionChecker.isUpToDate()) {
         AlertScreen updateAlert = new AlertScreen("Thông báo", "Cập nhật phiên bản mới", (byte) 1);
         updateAlert.setExitOnYes(true);
         GameApp.screenManager.pushScreen(GameApp.mainMenu, updateAlert);
         updateAlert.addActionListener(new OpenUrlListener(this));
      }

   }


}
