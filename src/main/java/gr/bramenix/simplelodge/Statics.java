/*
 * Collects intent, bundle and preference keys together with process-wide static state: the
 * connected fragment, its pressed flag, the main app object and the selected location. It also
 * holds helpers for two favorite stores in internal storage. DetailObj items are serialized as
 * "<id or title>.article" in the files root and are read back via getListFiles and loadArticle.
 * SectionItemObj items are stored as "<title>.dat" under a "Favorites" subfolder and are matched
 * by title when looked up or removed. The remaining helpers open URLs, share links, start the
 * detail screen and turn color strings into colors or tinted drawables.
 */
package gr.bramenix.simplelodge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;

import gr.bramenix.simplelodge.Activities.DetailArticleActivity;
import gr.bramenix.simplelodge.Models.ArticleModel;
import gr.bramenix.simplelodge.Models.ImageModel;
import gr.bramenix.simplelodge.Objects.DetailObj;
import gr.bramenix.simplelodge.Objects.MainAppObject;
import gr.bramenix.simplelodge.Objects.NewCreteLocationObject;
import gr.bramenix.simplelodge.Objects.SectionItemObj;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Statics {

    public static final String LANG_ID = "LangID";
    public static final String LANG_NAME = "LangName";
    public static final String LANG_FLAG_URL = "LangURL";
    public static final String LANGUAGE_SELECTION_WAIT = "LangSelectionWait";
    public static final String IS_APP_ACTIVE_FLAG = "IS_APP_ACTIVE_FLAG";
    /**
     * Static fields are shared by every caller in the process and outlive any single screen, so
     * each setter replaces the value for all readers.
     */
    public static Fragment rootConnectedFragment;
     public static boolean connectedPressed =false;

    /**
     * Compares the build flavor with "thenewcrete"; with the flavor in BuildConfig
     * ("goldencoastapartments") this returns false.
     */
    public static boolean is_TheNewCrete(){

        if (BuildConfig.FLAVOR.equals("thenewcrete")){
            return true;
        }else {
            return false;
        }
    }

    public static final boolean early_version = true;


    public static Fragment getRootConnectedFragment() {
        return rootConnectedFragment;
    }

    public static void setRootConnectedFragment(Fragment rootConnectedFragment) {
        Statics.rootConnectedFragment = rootConnectedFragment;
    }

    public static boolean isConnectedPressed() {

        return connectedPressed;
    }

    public static void setConnectedPressed(boolean connectedPressed) {
        Statics.connectedPressed = connectedPressed;
    }


    public static MainAppObject mainAppObject;
    public static NewCreteLocationObject selectedLocation;

    public static final String DETAIL_TITLE = "DETAIL_TITLE";
    public static final String DETAIL_DESC = "DETAIL_DESC";

    public static final String SELECTED_GALLERY = "GallerySelected";
    public static final String LOCATION_OBJECT_SERIALIZED = "locationObj";
    public static final String LOCATION_OBJECT_LIST_SERIALIZED = "locationObjList";

    public static final String BND_MAIN_DATA = "BND_MAIN_DATA";


    // Starting Fragment
    public static final String GET_FRAGMENT_RESOURCEID = "GetFragmentResourceID";
    // Bundle
    public static final String GET_TEMPLATE_OBJECT = "GetTemplateObj";
    public static final String GET_ITEM_DETAILS = "GetSectionItemObjectDetails";
    public static final String GET_CATEGORY_TITLE_DETAILS = "GetCategoryTitleDetails";
    public static final String GET_MAIN_LOGO = "MainLogo";
    // WebView
    public static final String GET_IMAGE_SOURCE_DIALOG = "ImageDialog";

    // Preferences
    public static final String LOADING_PREFERENCES_FILE = "LoadingPreferences";

    public static final String FEED_URL = "FeedUrl";
    // Select Feeds
    public static final String GET_RSS_FEEDS_LIST = "GetRssFeedsList";
    // Feed Object
    public static final String FEED_OBJ = "FeedObj";

    // Details View
    public static final String DETAILS_PREFERENCES = "DetailPreferences";
    public static final String DETAILS_GUID = "DetailsGuid";
    public static final String FAVORITES_LIST = "FavoritesArticleList";



    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting the browser from a non-activity context such as the
     * application context.
     */
    public static void openURL(Context context, String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(browserIntent);
    }

    /**
     * The file name is the id, or the title when the id is null: id "42" gives "42.article".
     * openFileOutput with MODE_PRIVATE overwrites an existing file of the same name, and any
     * failure returns false.
     */
    public static boolean saveArticle(Context context, DetailObj item) {
        boolean status = false;
        try {
            FileOutputStream fos;
            if (item.getId() == null) { fos = context.openFileOutput(item.getTitle() + ".article", Context.MODE_PRIVATE);
            } else { fos = context.openFileOutput(item.getId() + ".article", Context.MODE_PRIVATE); }
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(item);
            os.close();
            fos.close();
            status = true;
        } catch (Exception e) { e.printStackTrace(); }
        return  status;
    }

    /**
     * Keeps non-directory files whose name contains ".article" anywhere, not only as a suffix.
     */
    private static List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        File[] files = parentDir.listFiles();
        for (File file : files) {
            if (!file.isDirectory() && file.getName().contains(".article")) {
                inFiles.add(file);
            }
        }
        return inFiles;
    }

    /**
     * Each matching file goes through loadArticle, so a file that fails to deserialize adds a null
     * entry to the list.
     */
    public static ArrayList<DetailObj> loadAllFavoritesNew(Context context) {

        ArrayList<DetailObj> detailObjArrayList = new ArrayList<>();
        List<File> root = getListFiles(new File(context.getFilesDir().getAbsolutePath()));
        for (File file : root) {
            DetailObj obj = loadArticle(context, file.getName());
            detailObjArrayList.add(obj);
        }
        return detailObjArrayList;
    }

    /**
     * fileName is relative to the app's files directory. The finally block closes the file stream
     * even if building the ObjectInputStream fails, and any error yields null.
     */
    public static DetailObj loadArticle(Context context, String fileName) {
        DetailObj obj = null;
        try {
            FileInputStream fis = context.openFileInput(fileName);
            try {
                ObjectInputStream is = new ObjectInputStream(fis);
                obj = (DetailObj) is.readObject();
                is.close();
            } finally { fis.close(); }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * fileName is given without the ".article" suffix, meaning the id or title that saveArticle
     * used.
     */
    public static boolean isFavorite(Context context, String fileName) {
        File root = new File(context.getFilesDir().getAbsolutePath() + "/" + fileName + ".article");
        return root.exists();
    }

    /**
     * Tries the id-named file first and then the title-named one. For example, with no
     * "42.article" and title "Beach", it deletes "Beach.article". The delete result is ignored, so
     * this returns true even when neither file existed; false means only that an exception was
     * thrown.
     */
    public static boolean removeFavoriteNew(Context context, DetailObj item) {
        boolean status = true;

        try {
            File root = new File(context.getFilesDir().getAbsolutePath() + "/" + item.getId() + ".article");
            if (root.exists()) { root.delete(); }
            else { root = new File(context.getFilesDir().getAbsolutePath() + "/" + item.getTitle() + ".article"); root.delete(); }
        } catch (Exception e) { status = false; e.printStackTrace(); }

        return status;
    }

    /**
     * '/' becomes '_' across the whole name, so title "A/B" is saved as "A_B.dat". mkdir creates
     * just the one subfolder under the files directory.
     */
    public static boolean saveSectionItemObject(SectionItemObj sectionItemObj, Context context) {
        boolean status = false;
        try {
            // Section items live in a "Favorites" subfolder as "<title>.dat", with each "/" of the
            // title as "_", kept apart from the ".article" files in the root folder.
            String Folder = "/Favorites";
            File root = context.getFilesDir();
            File folder = new File(root.getAbsolutePath() + Folder);
            if (!folder.exists()) {
                folder.mkdir();
            }
            FileOutputStream fos = new FileOutputStream(new File(folder + "/"+(sectionItemObj.getTitle()+".dat").replace('/', '_')));
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(sectionItemObj);
            os.close();
            fos.close();
            status = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * When the folder does not exist, listFiles returns null, the loop throws
     * NullPointerException, and the method returns null instead of an empty list. Files that fail
     * to read are skipped.
     */
    public static List<SectionItemObj> loadAllFavorites(Context context) {
        String Folder = "/Favorites";
        File root = context.getFilesDir();
        File folder = new File(root.getAbsolutePath() + Folder);

        List<SectionItemObj> sectionItemObjList = new ArrayList<>();
        try {
            for (File file : folder.listFiles()) {
                try {
                    FileInputStream fileInputStream = new FileInputStream(file);
                    try {
                        ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                        sectionItemObjList.add((SectionItemObj) objectInputStream.readObject());
                        objectInputStream.close();
                    } finally { fileInputStream.close(); }
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }catch (NullPointerException e){
            sectionItemObjList = null;
        }

        return sectionItemObjList;
    }

    /**
     * Sends the title as subject and the link as text through a chooser; NEW_TASK allows a
     * non-activity context.
     */
    public static void shareLink(SectionItemObj sectionItemObj, Context context) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, sectionItemObj.getTitle());
        share.putExtra(Intent.EXTRA_TEXT, sectionItemObj.getLink());
        Intent chooser = Intent.createChooser(share, "Share link!");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Matching follows the save naming: the file name minus ".dat" is compared with the title
     * after '/' becomes '_'. String.valueOf turns a null title into "null". A missing folder ends
     * in the caught NullPointerException, giving false.
     */
    public static boolean isFavorite(ArticleModel sectionItemObj, Context context) {
        boolean status = false;
        try {
            String Folder = "/Favorites";
            File root = context.getFilesDir();
            File folder = new File(root.getAbsolutePath() + Folder);
                for (File file : folder.listFiles()) {
                    String filename = file.getName().replace(".dat","");
                    if(filename.equals(String.valueOf(sectionItemObj.getTitle()).replace('/', '_'))){
                        return true;
                    }
                }
        }catch (NullPointerException e){   }
        return  status;
    }

    /**
     * Deletes the first file whose name matches the title, using the same rule as isFavorite. It
     * returns true on a match whatever the delete result, and false when nothing matches or the
     * folder is missing.
     */
    public static boolean removeFavorite(SectionItemObj sectionItemObj, Context context) {
        boolean status = false;
        try {
            String Folder = "/Favorites";
            File root = context.getFilesDir();
            File folder = new File(root.getAbsolutePath() + Folder);
            for (File file : folder.listFiles()) {
                String filename = file.getName().replace(".dat","");
                if(filename.equals(String.valueOf(sectionItemObj.getTitle()).replace('/', '_'))){
                    file.delete();
                    return true;
                }
            }
        }catch (NullPointerException e){   }
        return  status;
    }

    /**
     * Accepts an ImageModel, a plain URL string, or a LinkedHashMap whose "image" entry is cast to
     * String. Any other type, including null, gives "".
     */
    public static String imageFrom(Object obj) {
        String image;
        if (obj instanceof ImageModel) {
             image = ((ImageModel) obj).getImage();
        } else if (obj instanceof String) {
            image = (String) obj;
        } else if (obj instanceof LinkedHashMap) {
            image = (String) ((LinkedHashMap<?, ?>) obj).get("image");
        } else {
            image = "";
        }
        return image;
    }

    /**
     * The DetailObj travels as an intent extra under GET_ITEM_DETAILS; NEW_TASK allows a
     * non-activity context.
     */
    public static void openDetailView(Context ctx, DetailObj article) {
        Intent intent  = new Intent(ctx, DetailArticleActivity.class);
        intent.putExtra(Statics.GET_ITEM_DETAILS, article);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * Null input, or any length other than 6 or 7, falls back to black. A 6-character value gets a
     * "#" prefix: "FF8800" becomes "#FF8800". A 3-character value such as "#FFF" also ends up
     * black.
     */
    public static int colorFromHEX(String hex) {
        int colorInt;
        if (hex == null) {
            hex = "#000000";
        }
        if ((hex.length() != 7) && (hex.length() != 6)) {
            hex = "#000000";
        }
        hex = hex.contains("#") ? hex : "#" + hex;

        colorInt = Color.parseColor(hex);
        return colorInt;
    }

    /**
     * SRC_ATOP paints the parsed color over the drawable's opaque pixels while keeping its
     * transparency, so an icon's shape is kept but recolored.
     */
    public static Drawable setImageViewPaintDrawable(String Color1, Context context, int drawableId) {
        Drawable drawable = context.getResources().getDrawable(drawableId);
        drawable.setColorFilter(Color.parseColor(Color1), PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

}
