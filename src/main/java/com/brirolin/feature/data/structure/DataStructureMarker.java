package com.brirolin.feature.data.structure;

public final class DataStructureMarker {
}
