/*
 * Classifies file paths for display. Three predicates test for compressed, audio and image files
 * using the MIME type that FileUtils derives for the path, and iconForPath maps a path to a
 * drawable resource for its category. The audio and image tests fall back to the top-level part of
 * the MIME type when FileUtils reports another category, so a type such as "audio/x-something"
 * still counts as audio. A null path is never classified and gets the generic file icon.
 */
package app.filetype;

import com.zendeno.nfctasks.R;

import java.io.File;

import app.util.FileUtils;

public abstract class FileTypeUtils {
  public static boolean isCompressed(String path) {
    if (path != null) {
      return FileUtils.getFileCategory(FileUtils.getMimeType(new File(path))) == FileUtils.FileCategory.COMPRESSED;
    }
    return false;
  }

  public static boolean isAudio(String path) {
    if (path != null) {
      String type = FileUtils.getMimeType(new File(path));
      if (FileUtils.getFileCategory(type) == FileUtils.FileCategory.AUDIO) {
        return true;
      } else if (type.contains("/")) {
        // For example, "audio/ogg" splits into "audio" and "ogg", and only the part before the
        // first slash is compared.
        String[] parts = type.split("/");
        if ("audio".equals(parts[0])) {
          return true;
        }
      }
    }
    return false;
  }

  public static boolean isImage(String path) {
    if (path != null) {
      String type = FileUtils.getMimeType(new File(path));
      if (FileUtils.getFileCategory(type) == FileUtils.FileCategory.IMAGE) {
        return true;
      } else if (type.contains("/")) {
        String[] parts = type.split("/");
        if ("image".equals(parts[0])) {
          return true;
        }
      }
    }
    return false;
  }

  public static int iconForPath(String path) {
    if (path != null) {
      // Unlike the predicates, this passes the path itself, not its MIME type, to getFileCategory.
      FileUtils.FileCategory fileType = FileUtils.getFileCategory(path);
      switch (fileType) {
        case AUDIO:
          return R.drawable.fm_type_audio;
        case CERTIFICATE:
          return R.drawable.fm_type_certificate;
        case COMPRESSED:
          return R.drawable.fm_type_compressed;
        case CONTACT:
          return R.drawable.fm_type_contact;
        case DOCUMENT:
          return R.drawable.fm_type_doc;
        case EVENT:
          return R.drawable.fm_type_event;
        case FONT:
          return R.drawable.fm_type_font;
        case IMAGE:
          return R.drawable.fm_type_image;
        case PACKAGE:
          return R.drawable.fm_type_package;
        case PDF:
          return R.drawable.fm_type_pdf;
        case PRESENTATION:
          return R.drawable.fm_type_presentation;
        case SOURCE_CODE:
          return R.drawable.fm_type_code;
        case SPREADSHEET:
          return R.drawable.fm_type_spreadsheet;
        case TEXT:
          return R.drawable.fm_type_text;
        case VIDEO:
          return R.drawable.fm_type_video;
        case UNKNOWN:
          // Compares the text before the first slash, ignoring case, with four top-level media
          // types. A match picks that icon; any other value leaves the switch and falls through to
          // the generic icon below.
          String type = path.split("/")[0];
          if ("audio".equalsIgnoreCase(type)) {
            return R.drawable.fm_type_audio;
          }
          if ("image".equalsIgnoreCase(type)) {
            return R.drawable.fm_type_image;
          }
          if ("text".equalsIgnoreCase(type)) {
            return R.drawable.fm_type_text;
          }
          if ("video".equalsIgnoreCase(type)) {
            return R.drawable.fm_type_video;
          }
      }
    }
    return R.drawable.fm_file;
  }
}
