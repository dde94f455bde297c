package com.syledor.tapatalkpro.bean;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The interest tags the user follows, kept in a file of the app.
 */
public class ProfileDataLoader {

    private static final String FILE_NAME = "interest_tags";

    /**
     * Reads the file on every call and returns a new list, so a change to it lasts only once
     * passed to save. A missing or unreadable file gives an empty list, never null.
     */
    private static ArrayList<InterestTag> load(Context context) {
        File file = new File(context.getApplicationContext().getFilesDir(), FILE_NAME);
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (ArrayList<InterestTag>) in.readObject();
            } catch (Exception e) {
                // an unreadable file counts as no tags
            }
        }
        return new ArrayList<InterestTag>();
    }

    private static void save(Context context, ArrayList<InterestTag> tags) {
        // Writes the whole list over the file; there is no append, so callers load, change and
        // save all of it.
        File file = new File(context.getApplicationContext().getFilesDir(), FILE_NAME);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(tags);
        } catch (Exception e) {
            // the tags stay as they were
        }
    }

    /** The followed tag with this key, or null. */
    public static synchronized InterestTag getInterestTag(Context context, String tag) {
        for (InterestTag interestTag : load(context)) {
            if (interestTag.getTag().equals(tag)) {
                return interestTag;
            }
        }
        return null;
    }

    public static synchronized void removeTag(Context context, String tag) {
        ArrayList<InterestTag> tags = load(context);
        // Walks from the end so that remove(i) does not shift an unchecked entry into i. Every
        // entry with the key goes, duplicates included.
        for (int i = tags.size() - 1; i >= 0; i--) {
            if (tags.get(i).getTag().equals(tag)) {
                tags.remove(i);
            }
        }
        save(context, tags);
    }

    /** The followed tags, in the order they were followed. */
    public static synchronized ArrayList<InterestTag> getInterestTags(Context context) {
        return load(context);
    }

    /** Keeps these tags as the followed ones (as the directory lists them). */
    public static synchronized void saveInterestTags(Context context, ArrayList<InterestTag> tags) {
        save(context, tags);
    }

    /**
     * Takes the key of the tag and goes through removeTag, which holds the class lock.
     */
    public static void removeInterestTag(Context context, InterestTag tag) {
        removeTag(context, tag.getTag());
    }
}
