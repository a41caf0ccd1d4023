// Stand-in for the feedback core: where the upload of a stored feedback stands.
package feedbackcore

enum class UploadStatus { INTITAL, SUCCESS, RETRY, FAILURE }
