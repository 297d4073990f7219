/*
 * Connects this module's layouts to their generated binding classes for the data binding runtime.
 * A layout resource id is turned into a case number through layoutIds. The root view's tag is then
 * checked against the one string that case expects, and the matching binding is constructed on
 * that view. LayoutTagLookup runs the other way, from a tag string back to the layout resource,
 * and InnerBrLookup turns variable ids into names. The layout table, the tag table and the switch
 * have to agree entry for entry: a layout that is missing from one of them gets null or 0 back,
 * and a tag that doesn't match is rejected with an exception.
 */
package com.quarevan.lrcmakerpro;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quarevan.lrcmakerpro.binding.ActivityLyricListBindingImpl;
import com.quarevan.lrcmakerpro.binding.AgreementDialogBindingImpl;
import com.quarevan.lrcmakerpro.binding.ItemLrcBindingImpl;
import com.quarevan.lrcmakerpro.binding.FragmentDialogDeleteLyricBindingImpl;
import com.quarevan.lrcmakerpro.binding.DialogEditTimeBindingImpl;
import com.quarevan.lrcmakerpro.binding.DialogGenericBindingImpl;
import com.quarevan.lrcmakerpro.binding.PlaylistItemBindingImpl;
import com.quarevan.lrcmakerpro.binding.FeedbackModalBindingImpl;
import com.quarevan.lrcmakerpro.binding.TextFileEditorBindingImpl;
import com.quarevan.lrcmakerpro.binding.FragmentColorPickerBinding;
import com.quarevan.lrcmakerpro.binding.FragmentDialogAndroidRBinding;
import com.quarevan.lrcmakerpro.binding.FragmentDialogRatingBindingImpl;
import com.quarevan.lrcmakerpro.binding.FragmentDownloadDetailBindingImpl;
import com.quarevan.lrcmakerpro.binding.DownloadsBinding;
import com.quarevan.lrcmakerpro.binding.FragmentDialogDirectoryChooserBindingImpl;
import com.quarevan.lrcmakerpro.binding.FolderBinding;
import com.quarevan.lrcmakerpro.binding.FragmentLyricDisplayerBindingImpl;
import com.quarevan.lrcmakerpro.binding.FragmentMusicListDialogBindingImpl;
import com.quarevan.lrcmakerpro.binding.FragmentTextWriterBindingImpl;
import com.quarevan.lrcmakerpro.binding.FragmentDialogRenameBindingImpl;
import com.quarevan.lrcmakerpro.binding.ItemMusicBindingImpl;
import com.quarevan.lrcmakerpro.binding.CharsetItemBinding;
import com.quarevan.lrcmakerpro.binding.ItemDirectoryBinding;
import com.quarevan.lrcmakerpro.binding.ItemDownloadBindingImpl;
import com.quarevan.lrcmakerpro.binding.ItemFileBindingImpl;
import com.quarevan.lrcmakerpro.binding.ItemFolderBindingImpl;
import com.quarevan.lrcmakerpro.binding.ItemMoreBindingImpl;
import com.quarevan.lrcmakerpro.binding.LyricDetailBindingImpl;
import com.quarevan.lrcmakerpro.binding.TagEditorDialogBindingImpl;
import com.quarevan.lrcmakerpro.binding.LyricsToolsBindingImpl;
import com.quarevan.lrcmakerpro.binding.FragmentLyricListBindingImpl;
import com.quarevan.lrcmakerpro.binding.PlayerBindingImpl;
import com.quarevan.lrcmakerpro.binding.FragmentWebSearchBindingImpl;
import com.quarevan.lrcmakerpro.binding.FragmentSearchResultBindingImpl;
import com.quarevan.lrcmakerpro.binding.SingleLineLyricBindingImpl;
import com.quarevan.lrcmakerpro.binding.SearchLyricItemBindingImpl;
import com.quarevan.lrcmakerpro.binding.TextFilterOptionBindingImpl;
import com.quarevan.lrcmakerpro.binding.TimeAdjustDialogBindingImpl;
import com.quarevan.lrcmakerpro.binding.FragmentDialogSaveLyricBindingImpl;
import com.quarevan.lrcmakerpro.binding.TwoLineLyricBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every table is static and filled once, so all instances give the same
 * answers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
   // Maps each layout resource to its case in getDataBinder
   private static final SparseIntArray layoutIds = new SparseIntArray(40);

   static {
      // Case numbers run from 1 to 40 in layout-name order and must stay above zero, because
      // getDataBinder reads 0 as no entry. Adding a layout means three edits: a new number here, a
      // case with its tag string in getDataBinder, and the same tag in LayoutTagLookup.
      layoutIds.put(R.layout.activity_lyric_list1, 1);
      layoutIds.put(R.layout.fragment_color_picker, 2);
      layoutIds.put(R.layout.fragment_dialog_agreement, 3);
      layoutIds.put(R.layout.fragment_dialog_android_r, 4);
      layoutIds.put(R.layout.fragment_dialog_delete_lyric, 5);
      layoutIds.put(R.layout.fragment_dialog_directory_chooser, 6);
      layoutIds.put(R.layout.fragment_dialog_edit_time, 7);
      layoutIds.put(R.layout.fragment_dialog_generic1, 8);
      layoutIds.put(R.layout.fragment_dialog_rating, 9);
      layoutIds.put(R.layout.fragment_dialog_rename, 10);
      layoutIds.put(R.layout.fragment_dialog_save_lyric, 11);
      layoutIds.put(R.layout.fragment_dialog_tag_editor, 12);
      layoutIds.put(R.layout.fragment_dialog_time_adjust, 13);
      layoutIds.put(R.layout.fragment_download_detail, 14);
      layoutIds.put(R.layout.fragment_downloads, 15);
      layoutIds.put(R.layout.fragment_feedback_modal, 16);
      layoutIds.put(R.layout.fragment_folder1, 17);
      layoutIds.put(R.layout.fragment_lyric_detail, 18);
      layoutIds.put(R.layout.fragment_lyric_displayer, 19);
      layoutIds.put(R.layout.fragment_lyric_list1, 20);
      layoutIds.put(R.layout.fragment_lyrics_tools, 21);
      layoutIds.put(R.layout.fragment_music_list_dialog, 22);
      layoutIds.put(R.layout.fragment_player, 23);
      layoutIds.put(R.layout.fragment_search_result, 24);
      layoutIds.put(R.layout.fragment_text_file_editor, 25);
      layoutIds.put(R.layout.fragment_text_filter_option, 26);
      layoutIds.put(R.layout.fragment_text_writer, 27);
      layoutIds.put(R.layout.fragment_web_search1, 28);
      layoutIds.put(R.layout.item_charset, 29);
      layoutIds.put(R.layout.item_directory, 30);
      layoutIds.put(R.layout.item_download, 31);
      layoutIds.put(R.layout.item_file, 32);
      layoutIds.put(R.layout.item_lrc, 33);
      layoutIds.put(R.layout.item_lyric_folder, 34);
      layoutIds.put(R.layout.item_more, 35);
      layoutIds.put(R.layout.item_music, 36);
      layoutIds.put(R.layout.item_playlist, 37);
      layoutIds.put(R.layout.item_search_lyric, 38);
      layoutIds.put(R.layout.item_single_line_lyric, 39);
      layoutIds.put(R.layout.item_two_line_lyric, 40);
   }

   /**
    * Builds a new one-element list on every call, holding the data binding library's base-adapters
    * mapper. The runtime then has that library's mapper to consult alongside this one.
    */
   @Override
   public List<DataBinderMapper> collectDependencies() {
      ArrayList<DataBinderMapper> result = new ArrayList(1);
      result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      return result;
   }

   /**
    * Resolves one inflated root view to its binding in three steps: layout resource id to case
    * number through layoutIds, a required non-null tag on the view, then an exact tag match inside
    * that case. Traced with R.layout.item_lrc: layoutIds gives 33, the view's tag must equal
    * "layout/item_lrc_0", and an ItemLrcBindingImpl is built on the view with the given component.
    * Any other tag throws.
    */
   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
      // SparseIntArray.get returns 0 for a key it does not hold, so 0 here means the layout is not
      // one of this module's forty.
      int localizedLayoutId = layoutIds.get(layoutId);
      // A positive value is one of the case numbers 1 to 40. The tag is read only after this test,
      // so layouts that are not mapped never need a tag.
      if (localizedLayoutId > 0) {
         // getTag returns an Object and each case compares it with String.equals. A tag of any
         // other type never matches and ends in that case's exception.
         Object tag = view.getTag();
         if (tag != null) {
            // Each case accepts only its own exact tag string. Binding class names often differ
            // from the layout names: case 20 builds FragmentLyricListBindingImpl for fragment_lyric_list1, and
            // case 37 builds PlaylistItemBindingImpl for item_playlist. The case decides which
            // binding a layout gets, not the class name, so renaming a class means editing its
            // case.
            switch(localizedLayoutId) {
            // Every case has the same shape: one tag string, and one binding constructed on the
            // view with the given component. Otherwise it throws an IllegalArgumentException that
            // names the layout and the tag it received.
            case 1:
               if ("layout/activity_lyric_list1_0".equals(tag)) {
                  return new ActivityLyricListBindingImpl(component, view);
               }

               // Reached when the view carries a tag that is not this layout's exact string. The
               // tag is non-null here, so adding it to the message through string concatenation
               // prints its toString value.
               throw new IllegalArgumentException("The tag for activity_lyric_list1 is invalid. Received: " + tag);
            case 2:
               if ("layout/fragment_color_picker_0".equals(tag)) {
                  return new FragmentColorPickerBinding(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_color_picker is invalid. Received: " + tag);
            case 3:
               if ("layout/fragment_dialog_agreement_0".equals(tag)) {
                  return new AgreementDialogBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_dialog_agreement is invalid. Received: " + tag);
            case 4:
               if ("layout/fragment_dialog_android_r_0".equals(tag)) {
                  return new FragmentDialogAndroidRBinding(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_dialog_android_r is invalid. Received: " + tag);
            case 5:
               if ("layout/fragment_dialog_delete_lyric_0".equals(tag)) {
                  return new FragmentDialogDeleteLyricBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_dialog_delete_lyric is invalid. Received: " + tag);
            case 6:
               if ("layout/fragment_dialog_directory_chooser_0".equals(tag)) {
                  return new FragmentDialogDirectoryChooserBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_dialog_directory_chooser is invalid. Received: " + tag);
            case 7:
               if ("layout/fragment_dialog_edit_time_0".equals(tag)) {
                  return new DialogEditTimeBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_dialog_edit_time is invalid. Received: " + tag);
            case 8:
               if ("layout/fragment_dialog_generic1_0".equals(tag)) {
                  return new DialogGenericBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_dialog_generic1 is invalid. Received: " + tag);
            case 9:
               if ("layout/fragment_dialog_rating_0".equals(tag)) {
                  return new FragmentDialogRatingBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_dialog_rating is invalid. Received: " + tag);
            case 10:
               if ("layout/fragment_dialog_rename_0".equals(tag)) {
                  return new FragmentDialogRenameBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_dialog_rename is invalid. Received: " + tag);
            case 11:
               if ("layout/fragment_dialog_save_lyric_0".equals(tag)) {
                  return new FragmentDialogSaveLyricBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_dialog_save_lyric is invalid. Received: " + tag);
            case 12:
               if ("layout/fragment_dialog_tag_editor_0".equals(tag)) {
                  return new TagEditorDialogBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_dialog_tag_editor is invalid. Received: " + tag);
            case 13:
               if ("layout/fragment_dialog_time_adjust_0".equals(tag)) {
                  return new TimeAdjustDialogBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_dialog_time_adjust is invalid. Received: " + tag);
            case 14:
               if ("layout/fragment_download_detail_0".equals(tag)) {
                  return new FragmentDownloadDetailBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_download_detail is invalid. Received: " + tag);
            case 15:
               if ("layout/fragment_downloads_0".equals(tag)) {
                  return new DownloadsBinding(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_downloads is invalid. Received: " + tag);
            case 16:
               if ("layout/fragment_feedback_modal_0".equals(tag)) {
                  return new FeedbackModalBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_feedback_modal is invalid. Received: " + tag);
            case 17:
               if ("layout/fragment_folder1_0".equals(tag)) {
                  return new FolderBinding(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_folder1 is invalid. Received: " + tag);
            case 18:
               if ("layout/fragment_lyric_detail_0".equals(tag)) {
                  return new LyricDetailBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_lyric_detail is invalid. Received: " + tag);
            case 19:
               if ("layout/fragment_lyric_displayer_0".equals(tag)) {
                  return new FragmentLyricDisplayerBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_lyric_displayer is invalid. Received: " + tag);
            case 20:
               if ("layout/fragment_lyric_list1_0".equals(tag)) {
                  return new FragmentLyricListBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_lyric_list1 is invalid. Received: " + tag);
            case 21:
               if ("layout/fragment_lyrics_tools_0".equals(tag)) {
                  return new LyricsToolsBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_lyrics_tools is invalid. Received: " + tag);
            case 22:
               if ("layout/fragment_music_list_dialog_0".equals(tag)) {
                  return new FragmentMusicListDialogBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_music_list_dialog is invalid. Received: " + tag);
            case 23:
               if ("layout/fragment_player_0".equals(tag)) {
                  return new PlayerBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_player is invalid. Received: " + tag);
            case 24:
               if ("layout/fragment_search_result_0".equals(tag)) {
                  return new FragmentSearchResultBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_search_result is invalid. Received: " + tag);
            case 25:
               if ("layout/fragment_text_file_editor_0".equals(tag)) {
                  return new TextFileEditorBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_text_file_editor is invalid. Received: " + tag);
            case 26:
               if ("layout/fragment_text_filter_option_0".equals(tag)) {
                  return new TextFilterOptionBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_text_filter_option is invalid. Received: " + tag);
            case 27:
               if ("layout/fragment_text_writer_0".equals(tag)) {
                  return new FragmentTextWriterBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_text_writer is invalid. Received: " + tag);
            case 28:
               if ("layout/fragment_web_search1_0".equals(tag)) {
                  return new FragmentWebSearchBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for fragment_web_search1 is invalid. Received: " + tag);
            case 29:
               if ("layout/item_charset_0".equals(tag)) {
                  return new CharsetItemBinding(component, view);
               }

               throw new IllegalArgumentException("The tag for item_charset is invalid. Received: " + tag);
            case 30:
               if ("layout/item_directory_0".equals(tag)) {
                  return new ItemDirectoryBinding(component, view);
               }

               throw new IllegalArgumentException("The tag for item_directory is invalid. Received: " + tag);
            case 31:
               if ("layout/item_download_0".equals(tag)) {
                  return new ItemDownloadBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for item_download is invalid. Received: " + tag);
            case 32:
               if ("layout/item_file_0".equals(tag)) {
                  return new ItemFileBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for item_file is invalid. Received: " + tag);
            case 33:
               if ("layout/item_lrc_0".equals(tag)) {
                  return new ItemLrcBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for item_lrc is invalid. Received: " + tag);
            // item_lyric_folder builds ItemFolderBindingImpl, while fragment_folder1 in case 17
            // builds FolderBinding. When tracing which binding a row layout gets, search by layout
            // name, not by class name.
            case 34:
               if ("layout/item_lyric_folder_0".equals(tag)) {
                  return new ItemFolderBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for item_lyric_folder is invalid. Received: " + tag);
            case 35:
               if ("layout/item_more_0".equals(tag)) {
                  return new ItemMoreBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for item_more is invalid. Received: " + tag);
            case 36:
               if ("layout/item_music_0".equals(tag)) {
                  return new ItemMusicBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for item_music is invalid. Received: " + tag);
            case 37:
               if ("layout/item_playlist_0".equals(tag)) {
                  return new PlaylistItemBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for item_playlist is invalid. Received: " + tag);
            case 38:
               if ("layout/item_search_lyric_0".equals(tag)) {
                  return new SearchLyricItemBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for item_search_lyric is invalid. Received: " + tag);
            case 39:
               if ("layout/item_single_line_lyric_0".equals(tag)) {
                  return new SingleLineLyricBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for item_single_line_lyric is invalid. Received: " + tag);
            case 40:
               if ("layout/item_two_line_lyric_0".equals(tag)) {
                  return new TwoLineLyricBindingImpl(component, view);
               }

               throw new IllegalArgumentException("The tag for item_two_line_lyric is invalid. Received: " + tag);
            // Not reached with the numbers put into layoutIds, which are exactly 1 to 40 and all
            // have cases. A positive number added there without a case would land here and yield
            // null instead of an exception.
            default:
               return null;
            }
         }

         // Only a mapped layout gets here. A view whose tag is null can't be matched against any
         // case, so it fails outright rather than returning null.
         throw new RuntimeException("view must have a tag");
      } else {
         // The layout is not one of this module's, so null tells the caller this mapper has no
         // binding for it. No tag is checked in this case.
         return null;
      }
   }

   /**
    * Variant for layouts inflated to several root views. It never builds a binding. It returns
    * null in every case but one: a mapped layout whose first view has no tag, which throws. For
    * example, an empty or null array, or a layout id that is not mapped, returns null before any
    * tag is read.
    */
   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
      // The tests are ordered so that views[0] is read only after the null and length checks have
      // passed, and only for a mapped layout.
      if (views != null && views.length != 0 && layoutIds.get(layoutId) > 0 && views[0].getTag() == null) {
         throw new RuntimeException("view must have a tag");
      } else {
         // A mapped layout whose first view does carry a tag also ends here with null, because no
         // case exists for several views.
         return null;
      }
   }

   /**
    * Names a variable id for the binding runtime's messages: the first name of that id, or null
    * for an id no binding uses.
    */
   @Override
   public String convertBrIdToString(int localId) {
      // Valid ids are 0 to 40, the indexes of sKeys. An id of -1 or 41 returns null without an
      // exception, and an id of 2 returns "title". Index 12 holds null, so id 12 also gives null.
      return localId >= 0 && localId < InnerBrLookup.sKeys.length ? InnerBrLookup.sKeys[localId] : null;
   }

   // Variable names by id, as the bindings pass them to setVariable
   private static class InnerBrLookup {
      /**
       * Position is the id, so removing or reordering an entry shifts every id after it. Several
       * names sit at more than one index, such as "viewModel" at 6, 31 and 33, so a name alone
       * does not identify one id. As a nested class, it is initialized only when sKeys is first
       * read.
       */
      static final String[] sKeys = {"_all", "adapter", "title", "note", "fileName", "text",
            "viewModel", "optionsHidden", "text", "liveText", "fileName", "hour", null, "searchQuery",
            "currentName", "dialogTitle", "showPreview", "playing", "negativeText", "checked",
            "fullscreen", "loading", "selected", "item", "count", "clickListener", "lyricLine",
            "enabled", "minute", "filePath", "positiveText", "viewModel", "negativeText",
            "viewModel", "position", "searchText", "clickListener", "second", "trackTitle",
            "message", "lyricText"};
   }

   /**
    * Reverse of getDataBinder's tag check: it turns a root view's tag into the layout resource id,
    * not into a case number. For example, "layout/item_more_0" yields R.layout.item_more. A null
    * tag, or any string not in the table, yields 0 as the no-match value.
    */
   @Override
   public int getLayoutId(String tag) {
      if (tag == null) {
         return 0;
      }
      Integer layoutId = DataBinderMapperImpl.LayoutTagLookup.layoutTagIds.get(tag);
      // Unboxing the null returned for an unknown key would throw, so that null is turned into 0
      // first.
      return layoutId == null ? 0 : layoutId;
   }

   // Maps view tags to their layout resources
   private static class LayoutTagLookup {
      /**
       * Each key here must be the exact string that its case in getDataBinder accepts. The table
       * is built once, when getLayoutId first touches this nested class.
       */
      static final HashMap<String, Integer> layoutTagIds;

      static {
         layoutTagIds = new HashMap(40);
         // Every tag is "layout/" plus the layout name plus "_0", the same string tested in that
         // layout's case. For example, "layout/fragment_lyric_list1_0" appears both here and in
         // case 20.
         layoutTagIds.put("layout/activity_lyric_list1_0", R.layout.activity_lyric_list1);
         layoutTagIds.put("layout/fragment_color_picker_0", R.layout.fragment_color_picker);
         layoutTagIds.put("layout/fragment_dialog_agreement_0", R.layout.fragment_dialog_agreement);
         layoutTagIds.put("layout/fragment_dialog_android_r_0", R.layout.fragment_dialog_android_r);
         layoutTagIds.put("layout/fragment_dialog_delete_lyric_0", R.layout.fragment_dialog_delete_lyric);
         layoutTagIds.put("layout/fragment_dialog_directory_chooser_0", R.layout.fragment_dialog_directory_chooser);
         layoutTagIds.put("layout/fragment_dialog_edit_time_0", R.layout.fragment_dialog_edit_time);
         layoutTagIds.put("layout/fragment_dialog_generic1_0", R.layout.fragment_dialog_generic1);
         layoutTagIds.put("layout/fragment_dialog_rating_0", R.layout.fragment_dialog_rating);
         layoutTagIds.put("layout/fragment_dialog_rename_0", R.layout.fragment_dialog_rename);
         layoutTagIds.put("layout/fragment_dialog_save_lyric_0", R.layout.fragment_dialog_save_lyric);
         layoutTagIds.put("layout/fragment_dialog_tag_editor_0", R.layout.fragment_dialog_tag_editor);
         layoutTagIds.put("layout/fragment_dialog_time_adjust_0", R.layout.fragment_dialog_time_adjust);
         layoutTagIds.put("layout/fragment_download_detail_0", R.layout.fragment_download_detail);
         layoutTagIds.put("layout/fragment_downloads_0", R.layout.fragment_downloads);
         layoutTagIds.put("layout/fragment_feedback_modal_0", R.layout.fragment_feedback_modal);
         layoutTagIds.put("layout/fragment_folder1_0", R.layout.fragment_folder1);
         layoutTagIds.put("layout/fragment_lyric_detail_0", R.layout.fragment_lyric_detail);
         layoutTagIds.put("layout/fragment_lyric_displayer_0", R.layout.fragment_lyric_displayer);
         layoutTagIds.put("layout/fragment_lyric_list1_0", R.layout.fragment_lyric_list1);
         layoutTagIds.put("layout/fragment_lyrics_tools_0", R.layout.fragment_lyrics_tools);
         layoutTagIds.put("layout/fragment_music_list_dialog_0", R.layout.fragment_music_list_dialog);
         layoutTagIds.put("layout/fragment_player_0", R.layout.fragment_player);
         layoutTagIds.put("layout/fragment_search_result_0", R.layout.fragment_search_result);
         layoutTagIds.put("layout/fragment_text_file_editor_0", R.layout.fragment_text_file_editor);
         layoutTagIds.put("layout/fragment_text_filter_option_0", R.layout.fragment_text_filter_option);
         layoutTagIds.put("layout/fragment_text_writer_0", R.layout.fragment_text_writer);
         layoutTagIds.put("layout/fragment_web_search1_0", R.layout.fragment_web_search1);
         layoutTagIds.put("layout/item_charset_0", R.layout.item_charset);
         layoutTagIds.put("layout/item_directory_0", R.layout.item_directory);
         layoutTagIds.put("layout/item_download_0", R.layout.item_download);
         layoutTagIds.put("layout/item_file_0", R.layout.item_file);
         layoutTagIds.put("layout/item_lrc_0", R.layout.item_lrc);
         layoutTagIds.put("layout/item_lyric_folder_0", R.layout.item_lyric_folder);
         layoutTagIds.put("layout/item_more_0", R.layout.item_more);
         layoutTagIds.put("layout/item_music_0", R.layout.item_music);
         layoutTagIds.put("layout/item_playlist_0", R.layout.item_playlist);
         layoutTagIds.put("layout/item_search_lyric_0", R.layout.item_search_lyric);
         layoutTagIds.put("layout/item_single_line_lyric_0", R.layout.item_single_line_lyric);
         layoutTagIds.put("layout/item_two_line_lyric_0", R.layout.item_two_line_lyric);
      }
   }
}
