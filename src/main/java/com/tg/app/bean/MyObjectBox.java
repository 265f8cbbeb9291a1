/*
 * Assembles the binary ObjectBox model and a BoxStoreBuilder for five entities. builder first
 * calls getModel, which records the highest entity, index and relation ids and then lets one
 * helper per entity declare its id pair, last property and properties before serialising the
 * result. builder then registers each entity's generated info singleton, which links the model's
 * entities to their Java classes and cursors. The ids here agree with the Property and entity ids
 * in each underscore class, as LocalThumbnail_ and WifiItem_ show.
 */
package com.tg.app.bean;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Builds the ObjectBox store of the app module's persisted types (firmware upgrades, thumbnails,
 * saved Wi-Fi passwords, reboots and PTZ preset points). Each entity and property carries a short
 * id and a long uid; stored data is matched to the model by these pairs.
 */
public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        // The model bytes are built first, because the builder is constructed from them.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // Every entity declared in getModel is registered here, in the same order, each by its
        // generated info singleton.
        builder.entity(FirmwareUpgrade_.__INSTANCE);
        builder.entity(LocalThumbnail_.__INSTANCE);
        builder.entity(WifiItem_.__INSTANCE);
        builder.entity(DeviceReboot_.__INSTANCE);
        builder.entity(DevicePresetPoints_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last entity id is 5, with DevicePresetPoints' uid, the highest entity id declared
        // below. Index and relation ids stay at 0 because none of the entities below declares an
        // index or a relation.
        modelBuilder.lastEntityId(5, 4571310971358536239L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        buildEntityFirmwareUpgrade(modelBuilder);
        buildEntityLocalThumbnail(modelBuilder);
        buildEntityWifiItem(modelBuilder);
        buildEntityDeviceReboot(modelBuilder);
        buildEntityDevicePresetPoints(modelBuilder);
        // Serialises the model once all five entities are complete.
        return modelBuilder.build();
    }

    private static void buildEntityFirmwareUpgrade(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("FirmwareUpgrade");
        // lastPropertyId repeats the id and uid of the final property, updated_at (9). Every
        // entity below follows the same rule; LocalThumbnail, for example, ends at 3 with
        // updatedAt.
        entityBuilder.id(1, 4152683818883219275L).lastPropertyId(9, 6266343795486459401L);
        entityBuilder.flags(1);
        // In every entity the id property is named id, has id 1 and carries flag 1. The other
        // primitive fields carry flag 4, while fields of type 9 carry no flag.
        entityBuilder.property("id", 6).id(1, 7025377634577662338L)
                .flags(1);
        entityBuilder.property("deviceId", 6).id(2, 4965455829927055868L)
                .flags(4);
        entityBuilder.property("deviceUuid", 9).id(3, 7419791814697910503L);
        entityBuilder.property("progress", 5).id(4, 6800604428318735511L)
                .flags(4);
        entityBuilder.property("status", 5).id(5, 7949115231641475922L)
                .flags(4);
        entityBuilder.property("realVersion_no", 9).id(6, 1560224930623757069L);
        entityBuilder.property("targetVersion_no", 9).id(7, 2410813238213486262L);
        entityBuilder.property("created_at", 6).id(8, 5675996353778408444L)
                .flags(4);
        entityBuilder.property("updated_at", 6).id(9, 6266343795486459401L)
                .flags(4);
        // Each helper ends with entityDone before the next helper opens an entity, so getModel
        // calls them one after another.
        entityBuilder.entityDone();
    }

    private static void buildEntityLocalThumbnail(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("LocalThumbnail");
        entityBuilder.id(2, 4377272267181357578L).lastPropertyId(3, 5402748700182427198L);
        entityBuilder.flags(1);
        // The type codes line up with LocalThumbnail_: 6 for the long id and updatedAt, and 9 for
        // the String uuid.
        entityBuilder.property("id", 6).id(1, 7982683712508559886L)
                .flags(1);
        entityBuilder.property("uuid", 9).id(2, 7267523359980633973L);
        entityBuilder.property("updatedAt", 6).id(3, 5402748700182427198L)
                .flags(4);
        entityBuilder.entityDone();
    }

    private static void buildEntityWifiItem(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("WifiItem");
        // WifiItem's property ids 1 to 3 match WifiItem_. Its uuid and password both use type 9,
        // the code that LocalThumbnail's String uuid uses.
        entityBuilder.id(3, 6787102638112118811L).lastPropertyId(3, 7705488280529457066L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2995870931450520241L)
                .flags(1);
        entityBuilder.property("uuid", 9).id(2, 6024318549250976453L);
        entityBuilder.property("password", 9).id(3, 7705488280529457066L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDeviceReboot(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DeviceReboot");
        entityBuilder.id(4, 5421728068033906149L).lastPropertyId(3, 1460460539733357070L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 7755622529601536996L)
                .flags(1);
        entityBuilder.property("uuid", 9).id(2, 3287619850892460159L);
        entityBuilder.property("createdAt", 6).id(3, 1460460539733357070L)
                .flags(4);
        entityBuilder.entityDone();
    }

    private static void buildEntityDevicePresetPoints(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DevicePresetPoints");
        // This entity has eight properties, ids 1 to 8 in declaration order, so lastPropertyId is
        // 8 with the uid of z. Its id pair is also the one getModel records as the last entity id.
        entityBuilder.id(5, 4571310971358536239L).lastPropertyId(8, 6859700591038127595L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 5139922480898786653L)
                .flags(1);
        entityBuilder.property("uuid", 9).id(2, 7134691568785791417L);
        entityBuilder.property("name", 9).id(3, 5313902374125322755L);
        entityBuilder.property("num", 5).id(4, 3943766901599432974L)
                .flags(4);
        entityBuilder.property("flags", 5).id(5, 1108992615263645499L)
                .flags(4);
        entityBuilder.property("x", 7).id(6, 4403166268755712575L)
                .flags(4);
        entityBuilder.property("y", 7).id(7, 5677345438089960059L)
                .flags(4);
        entityBuilder.property("z", 7).id(8, 6859700591038127595L)
                .flags(4);
        entityBuilder.entityDone();
    }
}
