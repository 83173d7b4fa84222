package app.sync2;

public enum LifecycleEvent {
    APP_FOREGROUND,
    APP_BACKGROUND
}
