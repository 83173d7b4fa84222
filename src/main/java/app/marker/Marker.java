package app.marker;

/** 空的标记接口*/
public interface Marker {
}
