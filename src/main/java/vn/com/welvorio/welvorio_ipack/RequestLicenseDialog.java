/*
 * Sends a license request by SMS to LICENSE_PHONE_NUMBER; the message is "LVHTC " followed by the
 * device IMEI, built by CreateSMS and sent through SMSUtil. The override of show() sends
 * immediately and hides, so calling show() never displays the layout. The constructor still wires
 * the send, help, cancel and key-owned controls, which act only if the dialog is displayed some
 * other way.
 */
package vn.com.welvorio.welvorio_ipack;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import vn.welvorio.lvtd.lic.License;

public class RequestLicenseDialog extends Dialog {
    private static final String LICENSE_PHONE_NUMBER = "0900000000";
    private EditText mKeyEdit;
    private CheckBox mKeyOwnedCheck ;
    private Context mContext;
    
    /**
     * Created last in the constructor; both the send button and show() depend on it.
     */
    private SMSUtil mSmsSender;
    public RequestLicenseDialog(Context context) {
        super(context);
        mContext = context;
        
        setContentView(R.layout.dialog_request_license);
        
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        mKeyOwnedCheck = (CheckBox) findViewById(R.id.check_product_owned);
        mKeyOwnedCheck.setOnCheckedChangeListener(mKeyOwnedChangeListener);
        
        mKeyEdit = (EditText) findViewById(R.id.edit_product);
        
        Button btn = (Button) findViewById(R.id.btn_license_key_owned_help);
        btn.setOnClickListener(mKeyHelpClickListener);
        
        btn = (Button) findViewById(R.id.btn_licence_send);
        btn.setOnClickListener(mSendClickListener);
        
        btn = (Button) findViewById(R.id.btn_licence_help);
        btn.setOnClickListener(mHelpClickListener);
        
        btn = (Button) findViewById(R.id.btn_licence_cancel);
        btn.setOnClickListener(mCancelClickListener);
        
        mSmsSender = new SMSUtil(mContext);
    }

    private CompoundButton.OnCheckedChangeListener mKeyOwnedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking "owned" hides the key field and unchecking shows it again; the field's text
            // is not part of the SMS.
            if (isChecked) {
                mKeyEdit.setVisibility(View.GONE);
            }
            else {
                mKeyEdit.setVisibility(View.VISIBLE);
                
            }
        }
            };
            
    private View.OnClickListener mKeyHelpClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            
            MessageDialog.ShowMessage(mContext,
                    mContext.getString(R.string.product_key_owned),
                    mContext.getString(R.string.key_owned_help));
        }
    };
    
    private View.OnClickListener mSendClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            
            mSmsSender.SendSMS(LICENSE_PHONE_NUMBER, CreateSMS());
                
            // hide() rather than dismiss() keeps the dialog and its listeners for reuse.
            hide();
        }
    };
    
    /**
     * The help button has no action.
     */
    private View.OnClickListener mHelpClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
        }
    };
    
    private View.OnClickListener mCancelClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            
            hide();
        }
    };
    
    /**
     * Yields "LVHTC " followed by the IMEI; a new License is made on every call, so the IMEI is
     * read fresh each time.
     */
    private String CreateSMS()
    {
        String sms="";
        sms+="LVHTC ";
        
        License lic = new License(mContext);
        sms+=lic.getImei();
        
        return sms;
    }
    
    // Sends the license request SMS directly instead of displaying the dialog
    @Override public void show() {
        
        mSmsSender.SendSMS(LICENSE_PHONE_NUMBER, CreateSMS());
        hide();
    }

}
