/*
 * Carries one page of message list results: paging counters plus a list of ItemsBean records. The
 * outer class is a plain holder with no parcel support. Each ItemsBean can be parcelled on its
 * own, field by field in a fixed order shared by writeToParcel and its Parcel constructor. The
 * same order must be kept whenever a field is added or moved.
 */
package com.tg.data.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MessageDataBean {

    /**
     * Paging counters are stored exactly as received; no method here computes or checks them
     * against each other, such as current against total_pages.
     */
    private int first;
    private int before;
    private int current;
    private int last;
    private int next;
    private int total_pages;
    private int total_items;
    private int limit;
    private int offset;
    /**
     * The list is kept by reference, so changes made through getItems or to the list passed to
     * setItems show up here.
     */
    private List<ItemsBean> items;

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getBefore() {
        return before;
    }

    public void setBefore(int before) {
        this.before = before;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getLast() {
        return last;
    }

    public void setLast(int last) {
        this.last = last;
    }

    public int getNext() {
        return next;
    }

    public void setNext(int next) {
        this.next = next;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public int getTotal_items() {
        return total_items;
    }

    public void setTotal_items(int total_items) {
        this.total_items = total_items;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * May return null when no list was set; callers need to check before iterating.
     */
    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * Prints only the paging counters; the items list is left out, so the output stays short
     * however many items the page holds.
     */
    @Override
    public String toString() {
        return "MessageDataBean{" +
                "first=" + first +
                ", before=" + before +
                ", current=" + current +
                ", last=" + last +
                ", next=" + next +
                ", total_pages=" + total_pages +
                ", total_items=" + total_items +
                ", limit=" + limit +
                ", offset=" + offset +
                '}';
    }

    /**
     * One message entry with identity, time, tag, media, button and classification fields. Flags
     * is_body and is_pay are ints, is_ai_tag is a boolean, start_ts is a long, and all the rest
     * are strings, times included.
     */
    public static class ItemsBean implements Parcelable {

        private String id;
        private String uuid;
        private String start_time;
        private String end_time;
        private String tag;
        private String audio_type;
        private String image_path;
        private String device_id;
        private String nickname;
        private String message;
        /**
         * Kept as raw ints; nothing in this class limits them to 0 and 1.
         */
        private int is_body;
        private int is_pay;
        /**
         * start_ts is a numeric timestamp, while start_time and end_time stay text as received;
         * nothing here keeps the two in step.
         */
        private long start_ts;
        private String ossid;
        private String tag_msg;
        private String message_type;
        private String btn_style;
        private String btn_name;
        private String url;
        private String addr;
        private String tag_name;
        private String pos;
        private String requestid;

        private String msg_id;
        /**
         * A parcel has no boolean slot in the calls used here, so writeToParcel stores this as an
         * int.
         */
        private boolean is_ai_tag;
        private String sub_tag;
        private String tag_icon;

        public String getTag_icon() {
            return tag_icon;
        }

        public void setTag_icon(String tag_icon) {
            this.tag_icon = tag_icon;
        }



        /**
         * These three strings are declared apart from the others, but they are parcelled at the
         * end of the same sequence.
         */
        private String category;
        private String subclass;
        private String similarity_degree;


        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }


        /**
         * The is-prefixed getter name follows the field name as it stands.
         */
        public boolean isIs_ai_tag() {
            return is_ai_tag;
        }

        public void setIs_ai_tag(boolean is_ai_tag) {
            this.is_ai_tag = is_ai_tag;
        }




        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getAudio_type() {
            return audio_type;
        }

        public void setAudio_type(String audio_type) {
            this.audio_type = audio_type;
        }

        public String getImage_path() {
            return image_path;
        }

        public void setImage_path(String image_path) {
            this.image_path = image_path;
        }

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getIs_body() {
            return is_body;
        }

        public void setIs_body(int is_body) {
            this.is_body = is_body;
        }

        public int getIs_pay() {
            return is_pay;
        }

        public void setIs_pay(int is_pay) {
            this.is_pay = is_pay;
        }

        public long getStart_ts() {
            return start_ts;
        }

        public void setStart_ts(long start_ts) {
            this.start_ts = start_ts;
        }

        public String getOssid() {
            return ossid;
        }

        public void setOssid(String ossid) {
            this.ossid = ossid;
        }

        public String getTag_msg() {
            return tag_msg;
        }

        public void setTag_msg(String tag_msg) {
            this.tag_msg = tag_msg;
        }

        public String getTag_name() {
            return tag_name;
        }

        public void setTag_name(String tag_name) {
            this.tag_name = tag_name;
        }

        public String getMessage_type() {
            return message_type;
        }

        public void setMessage_type(String message_type) {
            this.message_type = message_type;
        }

        public String getBtn_style() {
            return btn_style;
        }

        public void setBtn_style(String btn_style) {
            this.btn_style = btn_style;
        }

        public String getBtn_name() {
            return btn_name;
        }

        public void setBtn_name(String btn_name) {
            this.btn_name = btn_name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getPos() {
            return pos;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }

        public String getRequestid() {
            return requestid;
        }

        public void setRequestid(String requestid) {
            this.requestid = requestid;
        }

        public String getSub_tag() {
            return sub_tag;
        }

        public void setSub_tag(String sub_tag) {
            this.sub_tag = sub_tag;
        }

        public String getMsg_id() {
            return msg_id;
        }

        public void setMsg_id(String msg_id) {
            this.msg_id = msg_id;
        }

        public String getSubclass() {
            return subclass;
        }

        public void setSubclass(String subclass) {
            this.subclass = subclass;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        /**
         * The accessor pair uses camel case while the field keeps the underscore, so anything that
         * matches on accessor names sees similarityDegree.
         */
        public String getSimilarityDegree() {
            return similarity_degree;
        }

        public void setSimilarityDegree(String similarityDegree) {
            similarity_degree = similarityDegree;
        }


        /**
         * Lists every field except category; is_ai_tag is printed inside quotes like the string
         * fields, while subclass and similarity_degree are printed without quotes.
         */
        @Override
        public String toString() {
            return "ItemsBean{" +
                    "id='" + id + '\'' +
                    ", uuid='" + uuid + '\'' +
                    ", start_time='" + start_time + '\'' +
                    ", end_time='" + end_time + '\'' +
                    ", tag='" + tag + '\'' +
                    ", audio_type='" + audio_type + '\'' +
                    ", image_path='" + image_path + '\'' +
                    ", device_id='" + device_id + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", message='" + message + '\'' +
                    ", is_body=" + is_body +
                    ", is_pay=" + is_pay +
                    ", start_ts=" + start_ts +
                    ", ossid='" + ossid + '\'' +
                    ", tag_msg='" + tag_msg + '\'' +
                    ", tag_name='" + tag_name + '\'' +
                    ", message_type='" + message_type + '\'' +
                    ", btn_style='" + btn_style + '\'' +
                    ", btn_name='" + btn_name + '\'' +
                    ", url='" + url + '\'' +
                    ", addr='" + addr + '\'' +
                    ", pos='" + pos + '\'' +
                    ", msg_id='" + msg_id + '\'' +
                    ", requestid='" + requestid + '\'' +
                    ", is_ai_tag='" + is_ai_tag + '\'' +
                    ", sub_tag='" + sub_tag + '\'' +
                    ", tag_icon='" + tag_icon + '\'' +
                    ", subclass=" + subclass +
                    ", similarity_degree=" + similarity_degree +
                    '}';
        }




        /**
         * An empty entry; every field starts null, 0 or false until set.
         */
        public ItemsBean() {
        }

        /**
         * Returns 0 because the entry carries no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes 30 values in declaration order, with one exception: requestid comes after msg_id
         * here. The Parcel constructor mirrors this exact sequence.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.uuid);
            dest.writeString(this.start_time);
            dest.writeString(this.end_time);
            dest.writeString(this.tag);
            dest.writeString(this.audio_type);
            dest.writeString(this.image_path);
            dest.writeString(this.device_id);
            dest.writeString(this.nickname);
            dest.writeString(this.message);
            dest.writeInt(this.is_body);
            dest.writeInt(this.is_pay);
            dest.writeLong(this.start_ts);
            dest.writeString(this.ossid);
            dest.writeString(this.tag_msg);
            dest.writeString(this.message_type);
            dest.writeString(this.btn_style);
            dest.writeString(this.btn_name);
            dest.writeString(this.url);
            dest.writeString(this.addr);
            dest.writeString(this.tag_name);
            dest.writeString(this.pos);
            dest.writeString(this.msg_id);
            dest.writeString(this.requestid);
            // true is written as 1 and false as 0.
            dest.writeInt(this.is_ai_tag ? 1 : 0);
            dest.writeString(this.sub_tag);
            dest.writeString(this.tag_icon);
            dest.writeString(this.category);
            dest.writeString(this.subclass);
            dest.writeString(this.similarity_degree);
        }

        /**
         * Each read takes the next value in the sequence writeToParcel produced; reading a string
         * where an int was written would throw off every field after it.
         */
        protected ItemsBean(Parcel in) {
            this.id = in.readString();
            this.uuid = in.readString();
            this.start_time = in.readString();
            this.end_time = in.readString();
            this.tag = in.readString();
            this.audio_type = in.readString();
            this.image_path = in.readString();
            this.device_id = in.readString();
            this.nickname = in.readString();
            this.message = in.readString();
            this.is_body = in.readInt();
            this.is_pay = in.readInt();
            this.start_ts = in.readLong();
            this.ossid = in.readString();
            this.tag_msg = in.readString();
            this.message_type = in.readString();
            this.btn_style = in.readString();
            this.btn_name = in.readString();
            this.url = in.readString();
            this.addr = in.readString();
            this.tag_name = in.readString();
            this.pos = in.readString();
            this.msg_id = in.readString();
            this.requestid = in.readString();
            // Only the value 1 gives true, so any other int read back becomes false.
            this.is_ai_tag = in.readInt() == 1;
            this.sub_tag = in.readString();
            this.tag_icon = in.readString();
            this.category = in.readString();
            this.subclass = in.readString();
            this.similarity_degree = in.readString();
        }

        /**
         * Android uses this when it unparcels a single entry or a typed list of entries.
         */
        public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
            @Override
            public ItemsBean createFromParcel(Parcel source) {
                return new ItemsBean(source);
            }

            @Override
            public ItemsBean[] newArray(int size) {
                return new ItemsBean[size];
            }
        };
    }
}
