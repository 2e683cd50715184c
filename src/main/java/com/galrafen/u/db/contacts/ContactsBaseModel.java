package com.galrafen.u.db.contacts;

import com.google.gson.annotations.SerializedName;
import com.galrafen.u.R;

import java.io.Serializable;

public class ContactsBaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Gson reads and writes this field under the JSON key "deviceContactId".
     */
    @SerializedName("deviceContactId")
    private Long id;
    private String name;
    private String pictureUri;

    public Long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPictureUri() {
        return this.pictureUri;
    }

    public String getPictureUriOrStub() {
        return this.pictureUri == null ? "drawable://" + R.drawable.default_user_pic : this.pictureUri;
    }

    public void setPictureUri(String pictureUri) {
        this.pictureUri = pictureUri;
    }

    public boolean equals(Object o) {
        // Identity is the id alone, so name and picture are ignored. hashCode uses the same id,
        // which keeps the two consistent. A model without an id equals only itself.
        return this == o || (o instanceof ContactsBaseModel && this.id != null && this.id.equals(((ContactsBaseModel) o).id));
    }

    public int hashCode() {
        return this.id != null ? this.id.hashCode() : super.hashCode();
    }
}
