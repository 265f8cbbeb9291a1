/*
 * Builds the ObjectBox schema for a single DeviceFeature entity and hands it to a store builder.
 * builder() calls getModel(), which sets the model-wide last entity, index and relation ids and
 * then lets buildEntityDeviceFeature add the entity and its properties before serializing the
 * whole model to bytes. Those bytes seed a BoxStoreBuilder, which is then paired with the
 * generated DeviceFeature_ entity info, so the store gets both the schema bytes and the object
 * mapping.
 */
package com.brirolin.module.device.feature;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Holds only static members, and builder() is the only public one; the schema and entity helpers
 * stay private.
 */
public class MyObjectBox {

    // Property type codes and uids describe the stored DeviceFeature model; they must match the existing database.
    private static void buildEntityDeviceFeature(ModelBuilder builder) {
        // Opens the entity on the shared ModelBuilder; each property call below attaches to it
        // until entityDone() at the end.
        ModelBuilder.EntityBuilder entityBuilder = builder.entity("DeviceFeature");
        // The entity id and uid pair is the same one passed to lastEntityId in getModel.
        // lastPropertyId names the highest property id in use, 73, which repeats
        // doubleLightTimer's id and uid below.
        entityBuilder.id(1, 2051076672750494580L).lastPropertyId(73, 5361615441003059207L);
        // Entity flag 1 is ObjectBox's use-no-arg-constructor flag, so stored objects are created
        // through an empty constructor.
        entityBuilder.flags(1);
        // Type 6 is Long, and flag 1 marks this as the entity's id property, the only one flagged
        // that way here.
        entityBuilder.property("id", 6).id(1, 3197655215440234846L).flags(1);
        // Type 9 is String; string properties here carry no flags, so unlike the primitive ones
        // they are not marked not-null.
        entityBuilder.property("uuid", 9).id(2, 3033486752900474364L);
        // Type 1 is Bool; flag 4 is not-null, which every primitive-typed property in this list
        // carries.
        entityBuilder.property("autoTracking", 1).id(3, 5389932384512254170L).flags(4);
        entityBuilder.property("supportPTZ", 1).id(4, 1114493054256853657L).flags(4);
        entityBuilder.property("watchPos", 1).id(5, 3604838187388333846L).flags(4);
        entityBuilder.property("dayNight", 1).id(6, 8042242843820957453L).flags(4);
        entityBuilder.property("doubleLight", 1).id(7, 106822584593410518L).flags(4);
        // Ids 72 and 73 sit right after id 7, and 70 and 71 also appear out of order; listing
        // order does not matter, but each property's id and uid pair must stay fixed.
        entityBuilder.property("doubleLightDim", 1).id(72, 3590749583984113211L).flags(4);
        entityBuilder.property("doubleLightTimer", 1).id(73, 5361615441003059207L).flags(4);
        entityBuilder.property("supportMicrophone", 1).id(8, 2167870092868821526L).flags(4);
        entityBuilder.property("supportBuzzer", 1).id(9, 8011961677842242786L).flags(4);
        entityBuilder.property("supportMotionDetect", 1).id(10, 7883599830731504439L).flags(4);
        entityBuilder.property("supportCapDefence", 1).id(11, 6882255307188432206L).flags(4);
        entityBuilder.property("supportZoom", 1).id(12, 2456301650134375101L).flags(4);
        entityBuilder.property("support2Lenses", 1).id(13, 5452759897641724212L).flags(4);
        entityBuilder.property("zoomMode", 9).id(14, 5017950384613620633L);
        entityBuilder.property("supportCloseDevice", 1).id(15, 8972490143894327499L).flags(4);
        entityBuilder.property("supportAlarmBell", 1).id(16, 3510981080385594313L).flags(4);
        entityBuilder.property("supportPbrate", 1).id(17, 5115858711239443131L).flags(4);
        entityBuilder.property("supportAlarmTone", 1).id(18, 5826271479863854693L).flags(4);
        entityBuilder.property("supportDetectZone", 1).id(19, 3424495563788707090L).flags(4);
        entityBuilder.property("supportDetectZoneVisible", 1).id(20, 9008961035428666248L).flags(4);
        entityBuilder.property("supportMultiChannels", 1).id(21, 5929625401021763337L).flags(4);
        entityBuilder.property("isDriveRec", 1).id(22, 8302702006526426070L).flags(4);
        entityBuilder.property("isSupportCarParkingMonitor", 1).id(23, 3715564452747958864L).flags(4);
        entityBuilder.property("isSupportSettingCarParkingMonitor", 1).id(70, 7821135000177099674L).flags(4);
        entityBuilder.property("recordConf", 1).id(24, 3081646489795746403L).flags(4);
        entityBuilder.property("supportTimeLapse", 1).id(25, 739411029863208961L).flags(4);
        entityBuilder.property("supportSpeaker", 1).id(26, 8258300292443682847L).flags(4);
        entityBuilder.property("supportSpeakerTune", 1).id(27, 3460130414253369537L).flags(4);
        entityBuilder.property("supportMicrophoneTune", 1).id(28, 5915362482224433991L).flags(4);
        entityBuilder.property("supportAlarmLight", 1).id(29, 484731087132600363L).flags(4);
        entityBuilder.property("supportPIR", 1).id(30, 7876963957568596352L).flags(4);
        entityBuilder.property("supportStatusLed", 1).id(31, 1317508261372191480L).flags(4);
        entityBuilder.property("supportFHD", 1).id(32, 354990133930571074L).flags(4);
        entityBuilder.property("supportResolutionsData", 9).id(33, 1137088205152314985L);
        entityBuilder.property("supportAiSwitch", 1).id(34, 7568840343626463089L).flags(4);
        entityBuilder.property("supportDormant", 1).id(35, 6859730846691077659L).flags(4);
        entityBuilder.property("isBatteryCam", 1).id(36, 5061847638300436749L).flags(4);
        entityBuilder.property("supportMicrophoneMuteable", 1).id(37, 7235547191793178178L).flags(4);
        entityBuilder.property("supportIpConfig", 1).id(38, 7888052119182148293L).flags(4);
        entityBuilder.property("supportTemper", 1).id(39, 1627772901247824955L).flags(4);
        entityBuilder.property("supportHumidity", 1).id(40, 1214583878781359610L).flags(4);
        entityBuilder.property("supportPTZ2", 1).id(41, 1330232521936817449L).flags(4);
        // Type 7 is Float.
        entityBuilder.property("zoomPos", 7).id(42, 5859624735720724235L).flags(4);
        // Type 5 is Int.
        entityBuilder.property("currentPlayer", 5).id(43, 9016409232681056765L).flags(4);
        entityBuilder.property("capDefence", 9).id(44, 8907767289210485185L);
        entityBuilder.property("dayNightAuto", 1).id(45, 2903777344672746109L).flags(4);
        entityBuilder.property("capAI", 9).id(46, 7284947295350251342L);
        entityBuilder.property("presetPos", 1).id(47, 358969605948398763L).flags(4);
        entityBuilder.property("presetPos2", 1).id(48, 35171024253675249L).flags(4);
        entityBuilder.property("ptzReset", 1).id(49, 6528246382172118937L).flags(4);
        entityBuilder.property("noShortcut", 1).id(50, 4760078621321267202L).flags(4);
        entityBuilder.property("cruise", 1).id(51, 8083978852363130657L).flags(4);
        entityBuilder.property("mfocus", 1).id(71, 8453325589904159695L).flags(4);
        entityBuilder.property("zoomMode2", 9).id(52, 4344681483951572498L);
        entityBuilder.property("zoomPos2", 7).id(53, 5336781760909465414L).flags(4);
        entityBuilder.property("microphoneInfo", 9).id(54, 3461057877798465862L);
        entityBuilder.property("horZOnly", 1).id(55, 3642956606798291724L).flags(4);
        entityBuilder.property("vertOnly", 1).id(56, 1319782861453605984L).flags(4);
        entityBuilder.property("lightId", 5).id(57, 7329142557525079014L).flags(4);
        entityBuilder.property("lightFMask", 5).id(58, 6531985957133791330L).flags(4);
        entityBuilder.property("lightOn", 1).id(59, 11650053340899008L).flags(4);
        entityBuilder.property("lightMode", 1).id(60, 7185991186253721638L).flags(4);
        entityBuilder.property("lightDelayShutdown", 1).id(61, 8611257808191815589L).flags(4);
        // Type 2 is Byte.
        entityBuilder.property("lightIntensity", 2).id(62, 4756790969388613819L).flags(4);
        entityBuilder.property("rotateVideo", 9).id(63, 5779984507660940095L);
        entityBuilder.property("noMedia", 1).id(64, 8714354199196685412L).flags(4);
        entityBuilder.property("isAec", 1).id(65, 1706466210125434542L).flags(4);
        entityBuilder.property("recordFun", 2).id(66, 8237071239421444321L).flags(4);
        entityBuilder.property("supportDeviceBroadcast", 1).id(67, 9206775614403793616L).flags(4);
        entityBuilder.property("supportLocInPic", 1).id(68, 5614265802068218340L).flags(4);
        entityBuilder.property("supportLocInPic2", 1).id(69, 8822748503207737415L).flags(4);
        // Finishes the entity so getModel can go on to build the whole model.
        entityBuilder.entityDone();
    }

    /**
     * Returns a new BoxStoreBuilder on each call; building and opening the store is left to the
     * caller.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // Registers the generated entity info next to the model bytes, so both describe the same
        // DeviceFeature entity.
        builder.entity(DeviceFeature_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder builder = new ModelBuilder();
        // These model-wide last ids repeat the one entity's id 1 and uid; the zero pairs below
        // mean the model declares no indexes and no relations.
        builder.lastEntityId(1, 2051076672750494580L);
        builder.lastIndexId(0, 0L);
        builder.lastRelationId(0, 0L);
        buildEntityDeviceFeature(builder);
        // Serializes the finished model into the byte array that the BoxStoreBuilder constructor
        // takes.
        return builder.build();
    }
}
