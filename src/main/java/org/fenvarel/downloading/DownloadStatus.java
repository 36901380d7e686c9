/*
 * Defines the content URI of the download status table and sorts numeric status codes into groups:
 * 190-191 are informational, 192-193 are redirects, 2xx is success, and 4xx and 5xx count as
 * completed. getErrorMessage maps each error code to a fixed English message.
 */
package org.fenvarel.downloading;

import android.content.res.Resources;
import android.net.Uri;
import android.provider.BaseColumns;

public class DownloadStatus implements BaseColumns {//实现了BaseColumns的类都有一个名为_id的字段用于存储主键
    /**
     * Every status write in the download threads targets this URI, either with an _id=? selection
     * or with the task id appended.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://org.drarorex.fenvarel.mdq/mdq");//定义内容URI，URI是数据源唯一标识符

    public static boolean isInfoCode(int code) {
        switch (code) {
            case 190:
            case 191:
                return true;
        }
        return false;
    }

    public static boolean isRedirectCode(int code) {

        switch (code) {
            case 192:
            case 193:
                return true;
        }
        return false;
    }

    public static boolean isSuccessCode(int code) {
        return code >= 200 && code < 300;
    }

    public static boolean isClientErrorCode(int code) {
        return code >= 400 && code < 600;
    }

    public static boolean isServerErrorCode(int code) {
        return code >= 500 && code < 600;
    }

    public static boolean isCompletedCode(int code) {
        // Both successes and failures count as completed: 200 and 496 return true, while 190 and
        // 302 return false.
        return (code >= 200 && code < 300) || (code >= 400 && code < 600);
    }

    public static String getErrorMessage(Resources resource, int errorCode) {
        String message = "Fatal Error";
        // A 5xx code gets the server message before the switch is reached; any code with no case,
        // such as 404 or 200, keeps "Fatal Error".
        if (isServerErrorCode(errorCode))
            message = "Error: Server error occurred";
        else {
            switch (errorCode) {
                case 400:
                    message = "Error:Client request couldn't be parsed";
                    break;
                case 406:
                    message = "Error:Unsupported content type";
                    break;
                case 411:
                    message = "Error: Content length can't be determined";
                    break;
                case 412:
                    message = "Error: Download can't be resumed";
                    break;
                // The 49x codes are the app's own failure states; DownloadStartThread and
                // DownloadThread write 491, 492 and 496 into the status row.
                case 491:
                    message = "Error: Unknown error occured";
                    break;
                case 492:
                    message = "Error: Insufficient storage space";
                    break;
                case 493:
                    message = "Error: Failed to redirect";
                    break;
                case 494:
                    message = "Error: Unhandled http code";
                    break;
                case 495:
                    message = "Error: Http data error";
                    break;
                case 496:
                    message = "Error: Http exception occured";
                    break;
                case 497:
                    message = "Error: Too many redirects";
                    break;
                case 490:
                    message = "Error: Download has been canceled";
                    break;
            }
        }

        return message;
    }
}
