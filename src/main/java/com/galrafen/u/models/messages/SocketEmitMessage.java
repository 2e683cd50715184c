/*
 * An outgoing socket event: a name plus a JSON object of string arguments, which can be passed
 * between Android components as a Parcelable.
 */
package com.galrafen.u.models.messages;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketEmitMessage implements Parcelable {
	
	private String name;
	private JSONObject args;
	
	public SocketEmitMessage(String name) {
		setName(name);
		args = new JSONObject();
	}
	
    public static final Parcelable.Creator<SocketEmitMessage> CREATOR = new Creator<SocketEmitMessage>() {
		@Override
		public SocketEmitMessage[] newArray(int size) {
			return new SocketEmitMessage[size];
		}
		
		@Override
		public SocketEmitMessage createFromParcel(Parcel p) {
			return new SocketEmitMessage(p);
		}
	};

    /**
     * Reads fields in the order writeToParcel writes them, JSON text first and then the name;
     * changing one order without the other breaks unparcelling.
     */
    public SocketEmitMessage(Parcel p) {
    	try {
			args = new JSONObject(p.readString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        name = p.readString();
    }
	
	public void setName(String name) {
		this.name = name;
	}
	
    public String getName() {
    	return name;
    }
    
    /**
     * putOpt stores nothing when the key or the value is null, so null values are dropped rather
     * than stored.
     */
    public void addArgument(String key, String value) {
    	try {
			args.putOpt(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Returns the live object, so edits through it change this message's arguments.
     */
    public JSONObject getArgs() {
    	return args;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeString(args.toString());
		p.writeString(name);
	}
	
}
