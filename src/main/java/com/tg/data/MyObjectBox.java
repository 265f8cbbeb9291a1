/*
 * Builds the ObjectBox store configuration for six persisted entities. builder() first gets the
 * serialized schema from getModel(), which fills one ModelBuilder by calling a buildEntity method
 * per entity; each method declares that entity and its properties and closes it with entityDone().
 * builder() then registers the matching generated entity info objects so the store can map Java
 * objects onto that schema. Entities, properties and the last-id counters each carry a small id
 * paired with a long uid. These pairs, not the order of the lines, identify each item against data
 * already stored.
 */
package com.tg.data;

import com.tg.data.bean.DeviceItem_;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.bean.MessageFilter_;
import com.tg.data.bean.TrackBean_;
import com.tg.data.http.entity.GetOsdRespBean_;
import com.tg.data.http.entity.OsdItem_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
    /**
     * Returns an unbuilt BoxStoreBuilder, so callers can still add settings such as a context or
     * directory before calling build().
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // Each registered entity info must match an entity of the same name declared in
        // getModel(); the six names here match the six buildEntity calls.
        builder.entity(DeviceItem_.__INSTANCE);
        builder.entity(DeviceSettingsInfo_.__INSTANCE);
        builder.entity(MessageFilter_.__INSTANCE);
        builder.entity(TrackBean_.__INSTANCE);
        builder.entity(GetOsdRespBean_.__INSTANCE);
        builder.entity(OsdItem_.__INSTANCE);
        return builder;
    }

    /**
     * The six buildEntity calls all share one ModelBuilder, and build() runs last, after every
     * entity has been closed with entityDone().
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Entity ids here are DeviceItem 1, GetOsdRespBean 2, OsdItem 3, MessageFilter 4,
        // DeviceSettingsInfo 5 and TrackBean 6. The highest, 6, belongs to TrackBean, and this
        // pair repeats TrackBean's own id and uid exactly.
        modelBuilder.lastEntityId(6, 6077206242452468740L);
        // No entity below declares an index or a relation, so these two counters have nothing to
        // point at.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        buildEntityDeviceItem(modelBuilder);
        buildEntityDeviceSettingsInfo(modelBuilder);
        buildEntityMessageFilter(modelBuilder);
        buildEntityTrackBean(modelBuilder);
        buildEntityGetOsdRespBean(modelBuilder);
        buildEntityOsdItem(modelBuilder);
        return modelBuilder.build();
    }

    /**
     * Only the builder calls below define DeviceItem's schema. Its property ids skip 12, 13, 18,
     * 19 and 22, and they are not in list order; p2p_type, for example, is 27 but is listed third.
     */
    private static void buildEntityDeviceItem(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DeviceItem");
        // The last property id, 32 with its uid, matches foreignServiceHook exactly, which is the
        // highest property id used in this entity.
        entityBuilder.id(1, 2707419648782565611L).lastPropertyId(32, 4660419992514842423L);
        entityBuilder.flags(1);
        // The second argument to property() is the library's type code for the field. The same
        // code goes with each name's Java type in the generated DeviceItem_ info, so the two must
        // change together.
        entityBuilder.property("id", 6).id(1, 4052244342610247208L)
                .flags(1);
        entityBuilder.property("uuid", 9).id(2, 2828200017918025125L);
        // A new property must take a fresh id above the last property id, 32 here, and that
        // counter must move up to it. Reusing a skipped number such as 12 would not follow this
        // pattern.
        entityBuilder.property("p2p_type", 9).id(27, 3649566346835714357L);
        entityBuilder.property("p2p_id", 9).id(3, 4295849251462308255L);
        entityBuilder.property("password", 9).id(4, 3035592505859700153L);
        entityBuilder.property("name", 9).id(5, 751764408779042892L);
        entityBuilder.property("image_path", 9).id(6, 3726011610650376278L);
        entityBuilder.property("current_version_code", 9).id(7, 6002482066756087727L);
        entityBuilder.property("firmware_id", 9).id(8, 3058364132193862630L);
        entityBuilder.property("start_time", 6).id(9, 6063046157514647695L)
                .flags(4);
        entityBuilder.property("preconnect", 5).id(10, 8268369811180703054L)
                .flags(4);
        entityBuilder.property("is_open", 5).id(11, 3089564811006733538L)
                .flags(4);
        entityBuilder.property("qoe", 5).id(28, 837687450073159801L)
                .flags(4);
        entityBuilder.property("tg_relay", 9).id(14, 7118164782187484960L);
        entityBuilder.property("should_show_super_ai", 1).id(15, 6042867863328460379L)
                .flags(4);
        entityBuilder.property("attrs", 9).id(16, 6997902504791938459L);
        entityBuilder.property("abilities", 9).id(17, 2633718229278148833L);
        entityBuilder.property("charging", 5).id(29, 5057119655194581002L)
                .flags(4);
        entityBuilder.property("orderId", 5).id(20, 2045563214823688472L)
                .flags(4);
        entityBuilder.property("orderUrl", 9).id(21, 4271618251613215446L);
        entityBuilder.property("unReadCount", 5).id(26, 4644912995065529722L)
                .flags(4);
        entityBuilder.property("showUnRead", 1).id(23, 4682324923549488566L)
                .flags(4);
        entityBuilder.property("callTime", 6).id(24, 7447915513437385065L)
                .flags(4);
        entityBuilder.property("has_doorlock_pwd", 1).id(25, 2164859381882252471L)
                .flags(4);
        entityBuilder.property("mode", 9).id(30, 6997903796207991461L);
        entityBuilder.property("suportWechat", 1).id(31, 935608288213406624L)
                .flags(4);
        entityBuilder.property("foreignServiceHook", 9).id(32, 4660419992514842423L);
        // entityDone() closes DeviceItem, so the next modelBuilder.entity() call starts a separate
        // entity.
        entityBuilder.entityDone();
    }

    /**
     * Unlike DeviceItem, this entity's property ids run without gaps from 1 to 54, in list order.
     */
    private static void buildEntityDeviceSettingsInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DeviceSettingsInfo");
        // The last property id, 54, matches deviceBroadcast, the final property declared below.
        entityBuilder.id(5, 810088400651119022L).lastPropertyId(54, 2039700798004831516L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 8611983507646170985L)
                .flags(1);
        entityBuilder.property("deviceID", 6).id(2, 5597143600119566294L)
                .flags(4);
        entityBuilder.property("current_version_code", 9).id(3, 2478641610688175717L);
        entityBuilder.property("firmware_id", 9).id(4, 5373147498647624560L);
        entityBuilder.property("uuid", 9).id(5, 3510383799687605185L);
        entityBuilder.property("free", 5).id(6, 6052092314551672810L)
                .flags(4);
        entityBuilder.property("total", 5).id(7, 4033869521129522109L)
                .flags(4);
        entityBuilder.property("mode", 9).id(8, 1073337874990317318L);
        entityBuilder.property("version", 9).id(9, 1081913278763807176L);
        entityBuilder.property("vendor", 9).id(10, 4736080094736934463L);
        entityBuilder.property("envMode", 5).id(11, 6732038141611095745L)
                .flags(4);
        entityBuilder.property("quality", 5).id(12, 1935626582021739461L)
                .flags(4);
        entityBuilder.property("recordType", 5).id(13, 4335751717044843406L)
                .flags(4);
        entityBuilder.property("videoMode", 5).id(14, 3884557319941103256L)
                .flags(4);
        entityBuilder.property("timezone", 9).id(15, 1070442496617764576L);
        entityBuilder.property("nightVision", 5).id(16, 1208915382532470108L)
                .flags(4);
        entityBuilder.property("autoTracking", 5).id(17, 4862519292378166856L)
                .flags(4);
        entityBuilder.property("doubleLightMode", 5).id(18, 8535957109092728124L)
                .flags(4);
        entityBuilder.property("doubleLight", 5).id(19, 1107791344674627655L)
                .flags(4);
        entityBuilder.property("cloudResolution", 5).id(20, 3279453572127286995L)
                .flags(4);
        entityBuilder.property("microphoneOn", 5).id(21, 8683428213706856699L)
                .flags(4);
        entityBuilder.property("timeLapseRecordOn", 5).id(22, 822137634041036181L)
                .flags(4);
        entityBuilder.property("buzzerOn", 5).id(23, 250414224942195319L)
                .flags(4);
        entityBuilder.property("updated_at", 6).id(24, 5021826432006184858L)
                .flags(4);
        entityBuilder.property("sleepTime", 6).id(25, 7476622803731758286L)
                .flags(4);
        entityBuilder.property("areaAlarmPlanTime", 9).id(26, 8387345349687062656L);
        entityBuilder.property("sensitivityLevel", 5).id(27, 7924989950347721600L)
                .flags(4);
        entityBuilder.property("carParkingMonitoringSensitivityLevel", 5).id(28, 970008231985238367L)
                .flags(4);
        entityBuilder.property("device_type", 9).id(29, 1083973858561634215L);
        entityBuilder.property("batteryPower", 5).id(30, 3946958227524858194L)
                .flags(4);
        // recordStream uses type code 2, which differs from the 5 used by most other numeric
        // settings here, so its Java field type must stay consistent with that code.
        entityBuilder.property("recordStream", 2).id(31, 8154279027271586226L)
                .flags(4);
        entityBuilder.property("max_awake_time", 5).id(32, 2350756088669355403L)
                .flags(4);
        entityBuilder.property("speakerVolume", 5).id(33, 2170926949504490610L)
                .flags(4);
        entityBuilder.property("pir", 5).id(34, 8182635911656442115L)
                .flags(4);
        entityBuilder.property("alarmLightOn", 5).id(35, 3367092831901961433L)
                .flags(4);
        entityBuilder.property("ledStatusOn", 5).id(36, 1674765423357621002L)
                .flags(4);
        entityBuilder.property("aiOn", 5).id(37, 502381818084307962L)
                .flags(4);
        entityBuilder.property("zoomPos", 7).id(38, 7907734125233990672L)
                .flags(4);
        entityBuilder.property("doubleLightNight", 5).id(39, 3106662927810178997L)
                .flags(4);
        entityBuilder.property("sensitivity", 5).id(40, 6139012532579093996L)
                .flags(4);
        entityBuilder.property("isSupportPresetPoint", 1).id(41, 1036121058842008538L)
                .flags(4);
        entityBuilder.property("isDefenceAudioClosed", 1).id(42, 1578429518563703305L)
                .flags(4);
        // motionDetect is the only property in this model with type code 23, and it carries no
        // flags, like the string properties.
        entityBuilder.property("motionDetect", 23).id(43, 8477586114675463913L);
        entityBuilder.property("bodyDetectionFrame", 5).id(44, 4049528294960640145L)
                .flags(4);
        entityBuilder.property("supportTemper", 1).id(45, 1892661468356007463L)
                .flags(4);
        entityBuilder.property("supportHumidity", 1).id(46, 5256105431457932312L)
                .flags(4);
        entityBuilder.property("zoomPos2", 7).id(47, 1511515438382621062L)
                .flags(4);
        entityBuilder.property("quality2", 5).id(48, 4515085298471814786L)
                .flags(4);
        entityBuilder.property("noMedia", 1).id(49, 4021454026738084705L)
                .flags(4);
        entityBuilder.property("maxPresetPoint", 5).id(50, 6196160955953253744L)
                .flags(4);
        entityBuilder.property("maxTracks", 5).id(51, 2485300367299708121L)
                .flags(4);
        entityBuilder.property("tracksType", 5).id(52, 1784576048267757448L)
                .flags(4);
        entityBuilder.property("orderId", 5).id(53, 7148113637955329423L)
                .flags(4);
        entityBuilder.property("deviceBroadcast", 5).id(54, 2039700798004831516L)
                .flags(4);
        entityBuilder.entityDone();
    }

    /**
     * MessageFilter has three properties, and its last property id of 3 matches filter.
     */
    private static void buildEntityMessageFilter(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MessageFilter");
        entityBuilder.id(4, 6458016769385804332L).lastPropertyId(3, 5668086122045961586L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2134864820783942109L)
                .flags(1);
        entityBuilder.property("deviceId", 6).id(2, 6855918082856119665L)
                .flags(4);
        entityBuilder.property("filter", 9).id(3, 5668086122045961586L);
        entityBuilder.entityDone();
    }

    /**
     * TrackBean is the entity that lastEntityId in getModel() points to, so adding a new entity
     * must give it id 7 and move that counter to the new entity's pair.
     */
    private static void buildEntityTrackBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("TrackBean");
        // Eight properties, ids 1 to 8 in order, so the last property id of 8 matches track.
        entityBuilder.id(6, 6077206242452468740L).lastPropertyId(8, 321406116070761696L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 7634396997868331633L)
                .flags(1);
        entityBuilder.property("uuid", 9).id(2, 8414052339045619096L);
        entityBuilder.property("act", 5).id(3, 5591936540365082078L)
                .flags(4);
        entityBuilder.property("track_no", 5).id(4, 1345686549799317619L)
                .flags(4);
        entityBuilder.property("n_psp", 5).id(5, 1614277184921909601L)
                .flags(4);
        entityBuilder.property("name", 9).id(6, 1363867081590489994L);
        entityBuilder.property("prePosition", 9).id(7, 2291428201364614845L);
        entityBuilder.property("track", 5).id(8, 321406116070761696L)
                .flags(4);
        entityBuilder.entityDone();
    }

    /**
     * nMaxTextLength has id 10 but is declared fifth. Its position in the list is irrelevant,
     * because the id and uid pair identifies it.
     */
    private static void buildEntityGetOsdRespBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("GetOsdRespBean");
        // The last property id of 10 matches nMaxTextLength's pair, not text, which is declared
        // last but has id 9.
        entityBuilder.id(2, 7725538600714468922L).lastPropertyId(10, 4193992508401383213L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 4592099290945878560L)
                .flags(1);
        entityBuilder.property("uuid", 9).id(2, 8216193946610953945L);
        entityBuilder.property("fSupportedTypes", 5).id(3, 1103914346079074118L)
                .flags(4);
        entityBuilder.property("eCharEncoding", 5).id(4, 8901551723257436260L)
                .flags(4);
        entityBuilder.property("nMaxTextLength", 5).id(10, 4193992508401383213L)
                .flags(4);
        entityBuilder.property("nMaxOsdItems", 5).id(5, 3727506295772665903L)
                .flags(4);
        entityBuilder.property("nItems", 5).id(6, 2535309404564362391L)
                .flags(4);
        entityBuilder.property("open", 5).id(7, 5822021950069372594L)
                .flags(4);
        entityBuilder.property("txtIndex", 5).id(8, 3387346627287552947L)
                .flags(4);
        entityBuilder.property("text", 9).id(9, 8373898923053355950L);
        entityBuilder.entityDone();
    }

    /**
     * OsdItem uses type code 3 for itemId, flags, x and y, and type code 2 for alignment, unlike
     * the other entities' mostly type-5 numbers.
     */
    private static void buildEntityOsdItem(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("OsdItem");
        // The last property id, 11, matches text, the final property declared below.
        entityBuilder.id(3, 2717228261796136052L).lastPropertyId(11, 5936453546118640460L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 7477125901738990463L)
                .flags(1);
        entityBuilder.property("uuid", 9).id(2, 7822522004954357330L);
        entityBuilder.property("itemId", 3).id(3, 6075913484639961411L)
                .flags(4);
        entityBuilder.property("flags", 3).id(4, 553343390050367090L)
                .flags(4);
        entityBuilder.property("type", 5).id(5, 3081184583290206189L)
                .flags(4);
        entityBuilder.property("pos", 5).id(6, 8057444237078479811L)
                .flags(4);
        entityBuilder.property("x", 3).id(7, 1617454371093442345L)
                .flags(4);
        entityBuilder.property("y", 3).id(8, 118203379138557610L)
                .flags(4);
        entityBuilder.property("alignment", 2).id(9, 7796298955809521669L)
                .flags(4);
        entityBuilder.property("len", 5).id(10, 5680560461686594660L)
                .flags(4);
        // text shares its name with the GetOsdRespBean property, but each entity keeps its own
        // property ids and uids, so the two do not conflict.
        entityBuilder.property("text", 9).id(11, 5936453546118640460L);
        // After this entityDone(), getModel() calls build(), so OsdItem must stay the last entity
        // declared before that call.
        entityBuilder.entityDone();
    }
}
