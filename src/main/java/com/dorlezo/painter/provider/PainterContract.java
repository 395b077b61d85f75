package com.dorlezo.painter.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract for the painter content provider.
 * 
 */
public class PainterContract {

    public static final String CONTENT_AUTHORITY = "com.dorlezo.painter.provider";

    private static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    private static final String PATH_PAINTS = "paints";

    interface PaintsColumns {
    	/**
    	 * The stored column is named dish_id. Renaming it changes the schema and needs a
    	 * DATABASE_VERSION bump.
    	 */
    	String PAINT_ID = "dish_id";
        String FILENAME = "filename";
        String ORIENTATION = "orientation";
    }

    public static class Paints implements BaseColumns, PaintsColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_PAINTS)
                .build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.painter.paints";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.painter.paints";

        /**
         * The id is appended as a single encoded path segment after paints.
         */
        public static Uri buildPaintUri(String paintId) {
            return CONTENT_URI.buildUpon().appendPath(paintId)
                    .build();
        }

        public static String getPaintId(Uri uri) {
            return uri.getPathSegments().get(1);
        }

    }
}
