// Stand-in for the Xiaomi MiPush SDK (not served): one pushed message.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String content;
    private String description;
    private String title;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // The SDK's own toString also prints fields this stub lacks, such as the message id.
        return "MiPushMessage{title=" + title + ", description=" + description + ", content=" + content + "}";
    }
}
