package com.hy.up91.android.edu.service.model;

import android.text.Html;
import android.text.Spanned;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A page of messages sent to the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Message implements Serializable {

    private List<MessageItem> items;

    public List<MessageItem> getItems() {
        return items;
    }

    public void setItems(List<MessageItem> items) {
        this.items = items;
    }

    /**
     * One message. Its content is HTML; the first link in it is the message's url.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MessageItem implements Serializable {

        private static final Pattern HREF = Pattern.compile("<a\\s+[^>]*href\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);

        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /** The content rendered from its HTML. */
        public Spanned getContentSpanned() {
            return Html.fromHtml(content == null ? "" : content);
        }

        /** The target of the first link in the content, or null when it has none. */
        public String getUrl() {
            if (content == null) {
                return null;
            }
            Matcher matcher = HREF.matcher(content);
            return matcher.find() ? matcher.group(1) : null;
        }
    }
}
