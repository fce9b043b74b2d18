/*
 * Carries one status file's name, Uri, path and file name between screens, either as a parcel or
 * through Java serialization. writeToParcel and createFromParcel must keep the same field order:
 * name, uri, path, fileName.
 */
package com.solratro.statusmaker.story.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One status file. Parcelable for getParcelableArrayListExtra; Serializable because the senders
 * put the list with putExtra(String, Serializable), where the Uri is not carried.
 */
public class WhatsappStatusModel implements Parcelable, Serializable {
    private final String name;
    /**
     * After deserialization this field is null, so readers of such a copy must go by path.
     */
    private final transient Uri uri;
    private final String path;
    private final String fileName;

    public WhatsappStatusModel(String name, Uri uri, String path, String fileName) {
        this.name = name;
        this.uri = uri;
        this.path = path;
        this.fileName = fileName;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(uri, flags);
        dest.writeString(path);
        dest.writeString(fileName);
    }

    public static final Creator<WhatsappStatusModel> CREATOR = new Creator<WhatsappStatusModel>() {
        @Override
        public WhatsappStatusModel createFromParcel(Parcel in) {
            // Reads in the exact order written; changing the order would swap name, path and
            // fileName.
            return new WhatsappStatusModel(in.readString(), in.readParcelable(Uri.class.getClassLoader()),
                    in.readString(), in.readString());
        }

        @Override
        public WhatsappStatusModel[] newArray(int size) {
            return new WhatsappStatusModel[size];
        }
    };
}
