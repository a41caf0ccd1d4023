/*
 * Turns one tooltip JSON object into a TooltipElement by reading it as a raw JsonObject. The
 * deserializer decodes the type enum first. Then, only under format_options, it fills the
 * element's mutable formatOptions, title, labels, columns and values one key at a time, so an
 * absent key leaves that property untouched. Enum values come from the shared getJson() instance,
 * and a failed enum decode falls back to UNHANDLED.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.api.handler.getJson
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMNoContentException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object ZCRMTooltipElementSerializer :
    KSerializer<ZCRMVOCDashboardComponent.TooltipElement> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("text", PrimitiveKind.STRING)

    // Encoding is not supported; this serializer only decodes.
    override fun serialize(encoder: Encoder, value: ZCRMVOCDashboardComponent.TooltipElement) {}

    /**
     * Works only with a JsonDecoder, and the element must be an object, since jsonObject throws on
     * any other JSON kind instead of yielding null.
     */
    override fun deserialize(decoder: Decoder): ZCRMVOCDashboardComponent.TooltipElement {
        val jsonElement = (decoder as? JsonDecoder)?.decodeJsonElement()?.jsonObject
        if (jsonElement != null) {
            val type= try{
                // The type key must be present, because the !! throws outside what the catch
                // handles; only an IllegalArgumentException from decoding, such as an unlisted
                // enum name, becomes UNHANDLED.
                getJson().decodeFromJsonElement<ZCRMVOCDashboardComponent.TooltipType>(jsonElement["type"]!!)
            }catch (e: IllegalArgumentException){
                ZCRMVOCDashboardComponent.TooltipType.UNHANDLED
            }
            val tooltipElement=ZCRMVOCDashboardComponent.TooltipElement(type)

            // Title, labels, columns and values are only read when format_options is present
            if(jsonElement.containsAndNotNull("format_options")){
                val formatOptionsElement =jsonElement["format_options"] as? JsonObject
                if(formatOptionsElement!=null){
                    if(formatOptionsElement.containsAndNotNull("list")) {
                        val listFormatOption = formatOptionsElement["list"]

                        if(listFormatOption!=null){
                            // The nested list value is decoded as a FormatOptions enum, with the
                            // same UNHANDLED fallback as the type.
                            val formatOptionType=try{
                                getJson().decodeFromJsonElement<ZCRMVOCDashboardComponent.FormatOptions>(listFormatOption)
                            }catch(e: IllegalArgumentException){
                                ZCRMVOCDashboardComponent.FormatOptions.UNHANDLED
                            }

                            tooltipElement.formatOptions=formatOptionType
                        }
                    }
                }

                // Only title.text is kept; a title that isn't an object, or a text that is JSON
                // null, leaves title unset.
                if(jsonElement.containsAndNotNull("title")){
                    val title = jsonElement["title"] as? JsonObject

                    (title?.get("text") as? JsonPrimitive)?.contentOrNull?.let { tooltipElement.title=it }
                }

                if (jsonElement.containsAndNotNull("labels")) {
                    val labels=jsonElement["labels"] as? JsonArray

                    // Inside the map lambdas, jsonElement names the array item and shadows the
                    // outer object. Every item must be an object, or the cast throws. An item
                    // without a string text yields a null entry, so [{text:A},{}] gives [A, null];
                    // the same holds for columns.
                    labels?.let{labelsArray ->
                        tooltipElement.labels=labelsArray.map {jsonElement ->
                            ((jsonElement as JsonObject)["text"] as? JsonPrimitive)?.contentOrNull
                        }
                    }
                }

                if(jsonElement.containsAndNotNull("columns")){
                    val columns = jsonElement["columns"] as? JsonArray

                    columns?.let{columnsArray ->
                        tooltipElement.columns=columnsArray.map { jsonElement ->
                            ((jsonElement as JsonObject)["text"] as? JsonPrimitive)?.contentOrNull
                        }
                    }
                }

                if(jsonElement.containsAndNotNull("values")){
                    val values=jsonElement["values"] as? JsonArray

                    values?.let{valuesArray ->
                        for(valueElement in valuesArray){
                            // values is created only for the first item, so an empty array leaves
                            // it null. Each item must be a primitive and is stored as its content,
                            // so ["a", 3] becomes ["a", "3"].
                            if(tooltipElement.values==null){
                                tooltipElement.values=ArrayList()
                            }
                            (tooltipElement.values as MutableList<String>).add(valueElement.jsonPrimitive.content)
                        }
                    }
                }
            }

            return tooltipElement

        }

        // Reached when the decoder isn't a JsonDecoder.
        throw ZCRMNoContentException

    }
}
