package detection

/** The DI's name for the journey's data recorder, which records through app.journey3.TrackingController. */
typealias JourneyDataRecorder = app.journey3.TrackingController
