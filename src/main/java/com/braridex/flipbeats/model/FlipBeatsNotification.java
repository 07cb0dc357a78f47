/*
 * Carries a notification's title, message, type and value as four final strings. Instances are
 * made through the nested Builder, whose setters chain and whose build copies the current fields,
 * or rebuilt from a Parcel by CREATOR. writeToParcel and the Parcel constructor must keep the same
 * field order, because Parcel values are read back by position.
 */
package com.braridex.flipbeats.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FlipBeatsNotification implements Parcelable {

    public final String title;

    public final String message;

    public final String type;

    public final String value;

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public static final Creator<FlipBeatsNotification> CREATOR = new Creator<FlipBeatsNotification>() {

	@Override
	public FlipBeatsNotification createFromParcel(Parcel parcel) {
	    return new FlipBeatsNotification(parcel);
	}

	@Override
	public FlipBeatsNotification[] newArray(int size) {
	    return new FlipBeatsNotification[size];
	}
    };

    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

	// The order is title, message, type, value. A null field is written as a null string and comes
	// back null.
	dest.writeString(title);
	dest.writeString(message);
	dest.writeString(type);
	dest.writeString(value);

    }

    public static class Builder {

	public String title;

	public String message;

	public String type;

	public String value;

	public Builder() {
	}

	public Builder setTitle(String title) {
	    this.title = title;
	    return this;
	}

	public Builder setMessage(String message) {
	    this.message = message;
	    return this;
	}

	public Builder setType(String type) {
	    this.type = type;
	    return this;
	}

	public Builder setValue(String value) {
	    this.value = value;
	    return this;
	}

	/**
	 * Each call makes a new instance from the Builder's current values, so one Builder can produce
	 * several notifications. Unset fields stay null.
	 */
	public FlipBeatsNotification build() {

	    return new FlipBeatsNotification(this);
	}
    }

    private FlipBeatsNotification(Builder builder) {
	title = builder.title;
	message = builder.message;
	type = builder.type;
	value = builder.value;
    }

    private FlipBeatsNotification(Parcel source) {

	title = source.readString();
	message = source.readString();
	type = source.readString();
	value = source.readString();
    }
}
