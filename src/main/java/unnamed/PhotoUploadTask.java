/*
 * Uploads the photo held by a CommentForm on the thread that runs it. It swaps the form's contents
 * for a progress text and an indefinite gauge. The info string is the platform name plus the
 * comment with diacritics and tags removed. The Base64 image goes out with its extension, the
 * current time in milliseconds and the account id. An ErrorAlert wired to the form's listener
 * shows the outcome, and any exception goes to CommentForm.showError.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Gauge;

final class PhotoUploadTask implements Runnable {

   private final CommentForm form;

   PhotoUploadTask(CommentForm form) {
      this.form = form;
   }

   public final void run() {
      Gauge progress = new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
      this.form.deleteAll();
      this.form.append("Đang tải lên...");
      this.form.append(progress);
      BlogSoapClient photoService = new BlogSoapClient(GameApp.serverHost + ":8986/mobilephoto.asmx");
      String result = null;

      try {
         StringBuffer imageInfoBuilder = new StringBuffer();
         imageInfoBuilder.append(GameApp.platform);
         String comment = ProfileMenu.stripDiacritics(CommentForm.getCommentField(this.form).getString()).trim();
         if (!comment.equals("")) {
            imageInfoBuilder.append(" - ").append(comment);
         }

         String imageInfo = ProfileMenu.stripTags(imageInfoBuilder.toString());

         result = photoService.uploadBase64StringWithInfo(new String(Base64.encode(CommentForm.getImageBytes(this.form))),
                 CommentForm.getExtension(this.form), String.valueOf(System.currentTimeMillis()),
                 imageInfo, "", CommentForm.getAccountId(this.form));
         // Any non-blank reply counts as success; its content is not examined.
         if (result == null || result.trim().length() == 0) {
            result = "Đăng ảnh không thành công";
         } else {
            result = "Đăng ảnh thành công";
         }

         ErrorAlert resultAlert = new ErrorAlert("Kết quả", result, CommentForm.getListener(this.form));
         resultAlert.show();
      } catch (Exception ex) {
         CommentForm.showError(this.form, ex);
      }

   }
}
