package beacon

/** Starts and stops activity-recognition sampling (implemented by ActivityRecognitionManager). */
interface ActivityRecognitionControl {
    fun startSampling()
    fun stopSampling()
}
