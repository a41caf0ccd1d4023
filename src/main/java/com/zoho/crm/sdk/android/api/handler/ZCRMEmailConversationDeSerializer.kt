/*
 * Custom kotlinx serializer that decodes a JSON array of email conversation entries into a list,
 * choosing the concrete subtype from each entry's "type" field. Entries of type "conversation"
 * also get isSent set from mail_type. Any entry with a missing or unknown type fails the whole
 * decode. Serialization is a no-op.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.crud.ZCRMEmailConversation
import com.zoho.crm.sdk.android.exception.ZCRMNoContentException
import com.zoho.crm.sdk.android.exception.ZCRMSDKException

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object ZCRMEmailConversationDeSerializer : KSerializer<List<ZCRMEmailConversation>> {

    /**
     * The descriptor is borrowed from ZCRMEmailConversation's own generated serializer.
     */
    override val descriptor: SerialDescriptor = ZCRMEmailConversation.serializer().descriptor

    override fun serialize(encoder: Encoder, value: List<ZCRMEmailConversation>) {
        // Only deserialization is supported
    }

    override fun deserialize(decoder: Decoder): List<ZCRMEmailConversation> {
        // Works only with a JsonDecoder; a non-JSON decoder or a null element raises
        // ZCRMNoContentException, and a non-array element makes jsonArray throw.
        val list = (decoder as? JsonDecoder)?.decodeJsonElement()?.jsonArray ?: throw ZCRMNoContentException
        val emailConversation = mutableListOf<ZCRMEmailConversation>()
        list.forEach {
            val conversation = it.jsonObject
            // A missing "type" gives null, which falls into the else branch and throws.
            val conversationType = conversation["type"]?.jsonPrimitive?.content
            val conversationInstance: ZCRMEmailConversation = when(conversationType){
                "conversation" -> {
                    val instance = json.decodeFromJsonElement<ZCRMEmailConversation.Conversation>(it)
                    // A conversation must carry mail_type. Only the value "outgoing" sets isSent;
                    // any other value leaves isSent as it was after decoding.
                    if(!conversation.containsKey("mail_type")) throw ZCRMSDKException("Email conversation type is null")
                    if(conversation["mail_type"]?.jsonPrimitive?.content == "outgoing"){
                        instance.isSent = true
                    }
                    instance
                }
                "comment" -> json.decodeFromJsonElement<ZCRMEmailConversation.Comment>(it)
                else -> throw ZCRMSDKException("The email conversation type seems to be invalid.")
            }
            // Entries keep the order of the JSON array.
            emailConversation.add(conversationInstance)
        }
        return emailConversation
    }
}
